/*
 * Shows the update page as a button list with four entries, each tagged with an action code. run()
 * dispatches on that code: data receive opens DataUpdateProcessView, program update opens
 * ClientUpdateView, backup opens LoadSetBackUpView, and action 11 goes through
 * ViewPermissionPreChecker. The program-update icon depends on isHaveNewVersion.
 */
package com.px.more.view.update;

import com.px.more.view.BaseButtonListView;
import com.px.more.view.ButtonData;
import com.px.more.view.MoreMainView;
import com.px.more.view.set.ViewPermissionPreChecker;

import java.util.List;

public class UpdateView extends BaseButtonListView {
    private static final int CMD_UPDATE_SET = 1;
    private static final int CMD_UPDATE_SERVER = 2;
    private static final int CMD_BACKUP_SET = 3;
    private static final String TAG = "UpdateView";

    public UpdateView(MoreMainView moreMainView) {
        super(moreMainView);
    }

    @Override
    protected String getTitle() {
        return "更  新";
    }

    @Override
    protected void initList(List<ButtonData> list) {
        list.add(newConstButtonData(this, "/gengxin/cantingshuju.png", CMD_UPDATE_SET, "数据接收"));
        list.add(newConstButtonData(this, "/gengxin/recover.png", CMD_BACKUP_SET, "数据备份"));
        // The new-version check is read only when initList builds the list, so the icon reflects
        // the state at that moment.
        list.add(newConstButtonData(this, moreMainView.getContext().getClientSetModule().isHaveNewVersion() ? "/gengduo/shouyinduan_new.png" : "/gengxin/shouyinduan.png", CMD_UPDATE_SERVER, "程序更新"));
        // The literal 11 has no constant and must stay equal to the case 11 in run.
        list.add(newConstButtonData(this, "/set/clearData.png", 11, "清除数据"));

    }

    @Override
    public void run(int action) {
        switch (action) {
            case CMD_UPDATE_SET:
                new DataUpdateProcessView(moreMainView.getContext()).show();
                break;
            case CMD_UPDATE_SERVER:
                new ClientUpdateView(moreMainView).show();
                break;
            case CMD_BACKUP_SET:
                new LoadSetBackUpView(moreMainView).show();
                break;
            case 11:
                // Passes 101002 and the action itself to ViewPermissionPreChecker instead of
                // opening a view directly.
                new ViewPermissionPreChecker(moreMainView, 101002, action).doTask();
                break;
        }
    }

}
