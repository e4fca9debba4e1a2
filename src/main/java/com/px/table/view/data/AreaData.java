/*
 * Wraps an area as an entry in a selection list. The entry shows the area name and counts as
 * selected when its area is the area view's current area. Clicking an unselected entry makes the
 * area view switch to that area and refresh its overflow list.
 */
package com.px.table.view.data;

import com.chen.ui.ViewItem;
import com.px.table.Area;
import com.px.table.view.AreaView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

public class AreaData extends BaseSelectItemData {
    private final static String TAG = "AreaData";

    private final Area area;
    private final AreaView areaView;
 
    /**
     * The first parameter is stored as the area.
     */
    public AreaData(Area foodType, AreaView areaView) {
        super();
        this.area = foodType;
        this.areaView = areaView;
    }

    public Area getArea() {
        return area;
    }

    public AreaView getFoodTypeView() {
        return areaView;
    }

    public String getId() {
        return area.getId();
    }
    
    @Override
    public String getContent() {
        return area.getName();
    }

    /**是否为当前区域*/
    @Override
    public boolean isSelected() {
        // Checks reference identity, so an equal but separate Area object does not count as
        // selected.
        return area == areaView.getCurrentArea();
    }

    /**选中自己*/
    public void selected() {
        // The current entry is set first, then the area is switched, and the overflow view is
        // hidden and refreshed, so the refresh sees the new selection.
        areaView.setCurrentMoreDic(this);
        areaView.changeType(this);
        areaView.hideMoreTypeView();
        areaView.updateMoreView();
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> sender) {
        if (!isSelected()) {//不相等才能选中
            selected();
        }
    }
    
    @Override
    public String toString() {
        return area.getName();
    }

}
