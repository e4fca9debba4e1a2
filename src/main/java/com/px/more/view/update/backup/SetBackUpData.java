/*
 * Row model for the backup list in LoadSetBackUpView. It wraps a BackUpInfo with a display index.
 * Selection is held by LoadSetBackUpView and compared by object reference.
 */
package com.px.more.view.update.backup;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.db.BackUpInfo;
import com.px.more.view.update.LoadSetBackUpView;

public class SetBackUpData {
    private static final String TAG = "SetBackUpData";
    private final BackUpInfo backUpInfo;
    private final int id;
    private final LoadSetBackUpView loadSetBackUpView;

    public SetBackUpData(int id, BackUpInfo serverOrder, LoadSetBackUpView loadSetBackUpView) {
        super();
        backUpInfo = serverOrder;
        this.loadSetBackUpView = loadSetBackUpView;
        this.id = id;
    }

    public String getLeftData() {
        // Combines NumTool.getID(id, 2), ". ", the formatted time and the type string. The type
        // string also appears alone in getCenterData.
        return NumTool.getID(id, 2) + ". " + TimeTool.time2(backUpInfo.getTime()) + " " + backUpInfo.getTypeStr();
    }

    public String getCenterData() {
        return backUpInfo.getTypeStr();
    }


    public String getRightData() {
        return backUpInfo.getUserName();
    }


    public boolean isSelected() {
        // Uses reference equality, so a row counts as selected only if its own BackUpInfo instance
        // was stored through onSelect.
        return loadSetBackUpView.getSelectedOrder() == backUpInfo;
    }

    public void onSelect() {
        loadSetBackUpView.setSelectedOrder(backUpInfo);
    }

    public BackUpInfo getBackUpInfo() {
        return backUpInfo;
    }
}
