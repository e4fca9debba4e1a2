/*
 * Shows a paged list of messages in a bottom panel. The first entry is always a guide message
 * built in the constructor from the client's build time and version. After it come the non-null
 * messages from the more-view module. showOn builds the list, a message counter and, off Android,
 * a page info control, and only then calls loadDatas. loadDatas writes into msgList and
 * msgNumLabel, so it depends on showOn having created them.
 */
package com.px.more.view.help;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.more.view.message.SingleMessageData;
import com.px.more.view.message.SingleMessageView;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.List;

public class MessageView implements BottomView {
    private static final String TAG = "MessageView";
    private final MoreMainView moreMainView;
    private PageViewWithButton<SingleMessageView, SingleMessageData> msgList;
    private final PxClientModuleManager context;
    private final UiBuilder ui;
    final private CesMessage appGuideMsg;

    /**
     * The guide message is built once per instance. It is marked as read, and its time comes from
     * parsing the client's build time.
     */
    public MessageView(MoreMainView moreMainView) {
        this.moreMainView = moreMainView;
        this.context = moreMainView.getContext();
        this.ui = context.getUiBuilder();
        appGuideMsg = new CesMessage();
        appGuideMsg.setTime(TimeTool.paseTime2(context.getClientRuntimeModule().getBuildTime()));
        // A version string longer than five characters loses its last three, so a seven-character
        // string keeps its first four. A string of five characters or fewer is used whole.
        String s = context.getClientRuntimeModule().getVersion();
        // long version strings drop their last three characters
        appGuideMsg
                .setTitle("【新功能】餐饮管家V" + (s.length() > 5 ? s.substring(0, s.length() - 3) : s) + "版新功能指引~~");
        appGuideMsg.setUrl(":appGuide");
        appGuideMsg.setRead(true);
    }

    @Override
    public String getTitle() {
        return "消息中心";
    }

    /**
     * The label stays null until showOn creates it, and loadDatas writes the total count into it.
     */
    private ILabel msgNumLabel;

    @Override
    public void showOn(IFrameLayout bottom) {
        // Each row is as wide as the list and its height is scaled from 52. Rows have a vertical
        // gap of 12 and no horizontal gap, and every new row view is a SingleMessageView.
        ViewFactory factory = new ViewFactory() {
            @Override
            public int getItemWidth(int width, int height) {
                return width;
            }

            @Override
            public int getItemHeight(int width, int height) {
                return ui.scaleFont(52);
            }

            @Override
            public int getXMargin(int width) {
                return 0;
            }

            @Override
            public int getYMargin(int height) {
                return 12;
            }

            @Override
            public ViewItem newView() {
                return new SingleMessageView(context);
            }

        };
        msgList = new PageViewWithButton<SingleMessageView, SingleMessageData>(ui, "", factory, true, 0, null);
        ILineLayout pageView = ui.newVerticalLineLayout();
        pageView.add(msgList.getView(), new LayoutParams(-1, 0).setWeight(1));

        IFrameLayout bottomLayout = ui.newFrameLayout();
        bottomLayout.add(msgNumLabel = ui.newLabel("共0条消息", ui.newScaleFont(14)));
        // Only non-Android builds get the page info control, which also becomes the page view's
        // listener. On Android no page listener is set here.
        if (!ui.isAndroid()) {
            PageInfoView pageInfoView = new PageInfoView(ui, msgList.getPageView(), false, true, null,
                    ui.scaleFont(90), ui.scaleFont(50), ui.scaleFont(50));
            msgList.getPageView().setPageViewListener(pageInfoView);
            bottomLayout.add(pageInfoView.getView(), new LayoutParams(1));
        }
        pageView.add(bottomLayout, new LayoutParams(-1, ui.scaleFont(100)));
        bottom.add(pageView, new LayoutParams(-1, -1).setScaleMargins(ui, 10 * 2, 0, 10 * 2, 0));

        // Loading comes last because it needs the list and the counter label created above.
        loadDatas();

    }

    private void loadDatas() {
        List<CesMessage> msgs = moreMainView.getContext().getMoreViewModule().getCesMessages();
        // A null message list counts as size 0, so only the guide entry is shown.
        int size = msgs == null ? 0 : msgs.size();
        List<SingleMessageData> datas = new ArrayList<>();
        // Because the guide entry is always added first, the count shown is at least 1.
        datas.add(new SingleMessageData(moreMainView, appGuideMsg));

        for (int i = 0; i < size; i++) {
            CesMessage msg = msgs.get(i);
            // Null entries are skipped and left out of the count. For example, three messages with
            // one null give the label a total of 3: the guide plus two.
            if (msg != null) {
                SingleMessageData data = new SingleMessageData(moreMainView, msg);
                datas.add(data);
            }
        }
        msgList.setDatas(datas);
        // The new data is set before the page view is refreshed, so the refresh shows it.
        msgList.updatePageView();
        msgNumLabel.setText("共" + datas.size() + "条" + "消息");
    }

    @Override
    public void onClose() {

    }

    /**
     * The main view decides how this panel is displayed, and it calls showOn on it.
     */
    public void show() {
        moreMainView.showBottomView(this);
    }

}
