/*
 * Provides the sync-settings form in the settings tree and sends its values to the admin client.
 * initView builds the inputs and queues CMD_GET_SYNC_SET, which reaches doTask and then
 * getSyncSet. getSyncSet stores the reply in params and schedules CMD_UPDATE_VIEW, and run copies
 * params into the inputs. The buttons hand their command ids to doTask, which saves the settings,
 * runs an upload, or stops or starts the cloud listener. The params field is shared between the
 * task side and run, and its index order must match the order of the form rows.
 */
package com.px.view.set;

import com.chen.awt.Font;
import com.chen.iui.IInputLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.ClientTreeNode;
import com.px.view.NodeContext;
import com.px.view.ViewTool;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.set.OptionSelect;

public class SyncSetNode extends ClientTreeNode {
    private static final String TAG = "SyncSetNode";
    /**
     * The ids from 100000 upward are the task ids that doTask handles; CMD_UPDATE_VIEW is instead
     * the state value passed to run through invokeLater.
     */
    public static final int CMD_GET_SYNC_SET = 100000;
    public static final int CMD_SET_SYNC_SET = 100001;
    public static final int CMD_RUN_SYNC = 100002;
    public static final int CMD_STOP_CLOUD_LISTENER = 100003;
    public static final int CMD_START_CLOUD_LISTENER = 100004;
    public static final int CMD_UPDATE_VIEW = 200;
    private ITextField ipInput;
    private CComboBox<ObjLabel<String>, String> serverInput;
    private ValidateInput syncTimeInput;
    private ValidateInput nameInput;
    private ValidateInput pwdInput;
    private OptionSelect json;
    private ValidateInput portInput;
    private ValidateInput updateIpInput;
    private ValidateInput updateDomainInput;
    private ValidateInput updatePortInput;
    private ValidateInput payUrlInput;
    /**
     * Holds the last result of getLogParams, indexed 0 server, 1 interval in ms, 2 user, 3
     * password, 4 json flag, 5 port, 6 update IP, 7 update domain, 8 update port, 9 pay URL
     * prefix.
     */
    private String[] params;

    @Override
    public boolean isAllowsChildren() {
        // A leaf node: the form is shown directly, with nothing to expand.
        return false;
    }

    public SyncSetNode(NodeContext context) {
        super(context, "同步设置", "/img/log.png", true);
    }

    @Override
    public void treeNodeSelected() {
        super.showView();
    }

    private void initInputs(UiBuilder ui, Font font) {
        final int leftMargin = ui.scaleFont(5);
        ipInput = ui.newTextField();
        ipInput.setEmptyBackGround(true);
        ipInput.setFont(font);
        // ipInput serves as the combo box's editor, so choosing an entry writes into ipInput and
        // fires the edit listener below.
        serverInput = new CComboBox<>(getContext().getMainViewModule(), new StringComboViewFactory(ui, font), ipInput, 6);
        serverInput.add(new String[]{"203.0.113.1", "172.16.10.64", "sync.example", "pre.sync.example", "203.0.113.2", "203.0.113.3"});
        // The listener uses json and portInput, which are assigned further down in this method, so
        // it must not fire before initInputs has finished.
        ipInput.addEditListener(new EditListener() {
            @Override
            public void onUpdate(ITextField textField) {
                String ip = ipInput.getText();
                if (ip.equals("172.16.10.105")) {
                    json.setTrue(true);
                    portInput.setText("9090");
                } else if (ip.equals("172.16.10.64")) {
                    json.setTrue(true);
                    portInput.setText("9000");
                } else if (ip.equals("203.0.113.1") ||
                        ip.equals("pre.sync.example") || ip.equals("sync.example")) {
                    portInput.setText("80");
                    json.setTrue(true);
                } else if (ip.equals("203.0.113.2") || ip.equals("203.0.113.3")) {
                    // These two entries only switch the json option off and keep whatever port is
                    // already entered.
                    json.setTrue(false);
                }
            }
        });
        // 8194: 数字输入
        syncTimeInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font, 8194));
        nameInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font));
        pwdInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font));
        json = new OptionSelect(ui, true);
        portInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font, 8194));
        updateIpInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font));
        updateDomainInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font));
        updatePortInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font, 8194));
        payUrlInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font));
    }

    @Override
    protected void initView(ILayout layout) {
        UiBuilder ui = getUiBuilder();
        Font font = ui.newScaleFont(14);
        initInputs(ui, font);
        // names and views are parallel arrays: row i shows names[i] beside views[i], so a new
        // field has to be added at the same position in both.
        String[] names = new String[]{"服务器地址:",
                "同步数据间隔(秒)：", "服务器用户名：", "服务器密码：", "使用新通信接口：", "新通信接口端口：", "更新服务器IP：", "更新服务器域名：", "更新服务器端口：", "支付地址前缀："};
        IViewGetter[] views = new IViewGetter[]{serverInput, syncTimeInput, nameInput, pwdInput, json, portInput, updateIpInput, updateDomainInput, updatePortInput, payUrlInput};
        IInputLayout inputLayout = ui.newInputLayout(names, views, 0, 0, ui.scaleFont(2), font);
        inputLayout.setLineMinHeight(ui.scaleFont(32));
        // Button labels pair by position with the command ids passed to initButtons along with
        // this node.
        IView checkLayout = ViewTool.createChaeckLayout(ui, inputLayout, ViewTool.initButtons(ui, new String[]{"保存设置", "数据同步", "停止事件", "开始事件"},
                new int[]{CMD_SET_SYNC_SET, CMD_RUN_SYNC, CMD_STOP_CLOUD_LISTENER, CMD_START_CLOUD_LISTENER}, this), new LayoutParams().setGravity(49).setMargins(0, 10, 0, 20));
        layout.add(checkLayout, new LayoutParams(ui, -1, -1).setMargins(20, 20, 20, 50));
        // Loads the current settings as soon as the form exists; the values arrive later through
        // run(CMD_UPDATE_VIEW).
        addClientTask(CMD_GET_SYNC_SET);
    }

    @Override
    public void run(int state) {
        // Other states are ignored, and so is an update that arrives before getSyncSet has stored
        // params.
        if (state == CMD_UPDATE_VIEW && params != null) {
            if (params.length > 0) {
                // When params is empty the server field keeps its current text, while every other
                // field falls back to its default.
                ipInput.setText(params[0]);
            }
            // The interval is stored in milliseconds and shown in seconds, truncated: "30000"
            // shows 30 and "4500" shows 4.
            syncTimeInput.setText(params.length > 1 ? String.valueOf(NumTool.atol(params[1]) / 1000) : "0");
            nameInput.setText(toDefault(params, 2, "sync_user"));
            pwdInput.setText(toDefault(params, 3, "YOUR_PASSWORD"));
            // The option is on only when params[4] exactly matches one of the three accepted
            // strings.
            json.setTrue(params.length > 4 ? ArrayTool.findObj(new String[]{"1", "true", "是"}, params[4]) >= 0 : false);
            portInput.setText(toDefault(params, 5, "80"));
            updateIpInput.setText(toDefault(params, 6, ""));
            updateDomainInput.setText(toDefault(params, 7, ""));
            updatePortInput.setText(toDefault(params, 8, "80"));
            payUrlInput.setText(toDefault(params, 9, "https://pay.example"));
        }
    }

    private int getSyncSet(PxClient client) {
        // params is stored before the permission check. On a permission failure the raw state is
        // returned and the view is not refreshed; every other result schedules the refresh and
        // reports 0.
        params = client.getAdminClient().getLogParams();
        int ret = client.getState();
        if (!client.isNoPermission(ret)) {
            invokeLater(CMD_UPDATE_VIEW);
            ret = 0;
        }
        return ret;
    }

    /**
     * Returns params[off] when that index exists and the string is non-empty, otherwise defStr:
     * with length 5 and off 6, or with params[2] equal to "", the default is returned.
     */
    private String toDefault(String[] params, int off, String defStr) {
        String s;
        if (params.length > off) {
            s = params[off];
            if (StringTool.isNotEmpty(s)) {
                return s;
            }
        }
        return defStr;
    }

    private int setSyncSet(PxClient client) {
        String ip = ipInput.getText();
        // Converts the typed seconds to milliseconds for the server, so "30" is sent as 30000.
        long t = NumTool.atol(syncTimeInput.getText()) * 1000L;
        String uname = nameInput.getText();
        String pwd = pwdInput.getText();
        boolean json = this.json.isTrue();
        int port = NumTool.atoi(portInput.getText());
        String err = null;
        // Intervals under 5 seconds are rejected before any request: "4" becomes 4000, which is
        // below 5000 and gives the error; "5" passes.
        if (t < 5000L) {
            err = "同步数据间隔需大于4秒";
        }
        if (err == null) {
            int ret = client.getAdminClient()
                    .setLogParams(ip, t, uname, pwd, json, port, updateIpInput.getText(), updateDomainInput.getText(),
                                  NumTool.atoi(updatePortInput.getText()), payUrlInput.getText());
            // A permission failure goes back to the caller without a message; every other outcome
            // is shown here and the task reports 0.
            if (client.isNoPermission(ret)) {
                return ret;
            }
            if (ret != 0) {
                super.showErr(ret);
            } else {
                showMessage("保存设置成功");
            }
        } else {
            showMessage(err);
        }
        return 0;
    }

    private int runSync(PxClient client) {
        // The upload, stop and start actions follow the same pattern: they show an error or a
        // success message unless permission was denied, and they return the raw code.
        int ret = client.getAdminClient().uploadLog();
        if (!client.isNoPermission(ret)) {
            if (ret != 0) {
                super.showErr(ret);
            } else {
                showMessage("数据同步成功");
            }
        }
        return ret;
    }

    private int stopCloudListener(PxClient client) {
        int ret = client.getAdminClient().stopCloudListener();
        if (!client.isNoPermission(ret)) {
            if (ret != 0) {
                super.showErr(ret);
            } else {
                showMessage("停止事件成功");
            }
        }
        return ret;
    }

    private int startCloudListener(PxClient client) {
        int ret = client.getAdminClient().startCloudListener();
        if (!client.isNoPermission(ret)) {
            if (ret != 0) {
                super.showErr(ret);
            } else {
                showMessage("开始事件成功");
            }
        }
        return ret;
    }

    @Override
    public int doTask(PxClient client, int taskId) {
        switch (taskId) {
            case CMD_GET_SYNC_SET:
                return getSyncSet(client);
            case CMD_SET_SYNC_SET:
                return setSyncSet(client);
            case CMD_RUN_SYNC:
                return runSync(client);
            case CMD_STOP_CLOUD_LISTENER:
                return stopCloudListener(client);
            case CMD_START_CLOUD_LISTENER:
                return startCloudListener(client);
            default:
                // Ids not listed here are ignored and report 0.
                return 0;
        }
    }
}
