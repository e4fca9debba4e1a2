/*
 * Turns a TimeFoodSheet into rows, group by group in sheet order, so that within each group items
 * of the same food type sit together. Null groups, item lists and items are skipped. Each row is a
 * TimeFoodItemData linked to the row it was placed after, which lets repeated cells be blanked.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;
import com.chen.iui.table.TableRowModel;
import com.px.order.sheet.TimeFoodSheet;
import com.px.order.sheet.TimeFoodSheetGroup;
import com.px.order.sheet.TimeFoodSheetItem;

import java.util.ArrayList;

public class TimeFoodTableModel extends BaseTableModel {
    private static final String TAG = "TimeFoodTableModel";

    private TimeFoodSheet timeFoodSheet;

    public TimeFoodTableModel(String[] titles) {
        super(titles);
    }
    
    public void setTimeFoodSheet(TimeFoodSheet timeFoodSheet) {
        this.timeFoodSheet = timeFoodSheet;
        TimeFoodSheetGroup[] groups = timeFoodSheet.getGroups();
        rows.clear();
        if(groups != null) {
            for(int i = 0; i < groups.length; i++) {
                TimeFoodSheetGroup group = groups[i];
                processGroup(group);
            }
        }
        super.fireTableDataChanged();
    }
    
    private void processGroup(TimeFoodSheetGroup group) {
        if(group != null) {
            ArrayList<TimeFoodSheetItem> items = group.getItems();
            if(items != null) {
                // First row index of this group, so the search in addItem never looks into earlier
                // groups.
                int tableRow = rows.size();
                for(int i = 0; i < items.size(); i++) {
                    TimeFoodSheetItem item = items.get(i);
                    if(item != null) {
                        addItem(group, item, tableRow);
                    }
                }
            }
        }
    }
    
    // inserts the item right after the last row of the same food type within this group
    private void addItem(TimeFoodSheetGroup group, TimeFoodSheetItem item, int tableRow) {
        // Scans this group's rows from the bottom. For example, items A and C of type X with B of
        // type Y end up as A, C, B; since a row's predecessor is fixed at creation, B still
        // compares against A.
        for(int row = rows.size() - 1; row >= tableRow; row--) {
            TimeFoodItemData data = (TimeFoodItemData) rows.get(row);
            if(data.isSameGroup(group, item)) {
                rows.add(row + 1, new TimeFoodItemData(group, item, data));
                return;
            }
        }
        // With no match, the item is appended linked to the last row overall, which may belong to
        // the previous group and so shows the date and time.
        TableRowModel lastRow = null;
        if(rows.size() > 0) {
            lastRow = rows.get(rows.size() - 1);
        }
        rows.add(new TimeFoodItemData(group, item, (TimeFoodItemData) lastRow));
    }

    public TimeFoodSheet getTimeFoodSheet() {
        return timeFoodSheet;
    }
}
