/*
 * Routes the table screen's quick-key actions to TableMainView. The key map comes from quick-key
 * group 3 when the dispatcher is built.
 */
package com.px.table.view;

import com.chen.awt.event.KeyEvent;
import com.px.ui.BaseKeyEventDispatcher;

public class TableKeyEventDispatcher extends BaseKeyEventDispatcher {
    private static final String TAG = "TableKeyEventDispatcher";
    private final TableMainView tableMainView;
    

    public TableKeyEventDispatcher(TableMainView tableMainView) {
        super("Table");
        this.tableMainView = tableMainView;
        addKeyMap(tableMainView.getContext().getClientSetModule().getQuickKeyManager().getQuickKeys(3));
    }

    @Override
    protected void onKeyEvent(int action, KeyEvent e) {
        // Only events with ID 401 are acted on. Actions 1, 2, 3, 4 and 6 are consumed after their
        // call. Action 5, any other action and events with other IDs are left unconsumed.
        if(e.getID() == 401) {
            switch (action) {
                case 1: //查找
                    tableMainView.focusSearch();
                    e.consume();
                    break;
                case 2: //操作
                    tableMainView.onTableAction();
                    e.consume();
                    break;
                case 3: //合台
                    tableMainView.mergeTable();
                    e.consume();
                    break;
                case 4: //转台
                    tableMainView.switchTable();
                    e.consume();
                    break;
                case 6: //二维码
                    tableMainView.showQrCode();
                    e.consume();
                    break;
            }
        }
    }
}
