/*
 * Builds the more screen: a top bar with back button and title, a breadcrumb line, and a bottom
 * frame that shows the top page of a BottomView stack. showBottomView pushes a page and doBack
 * pops one, and both redraw through updateView, which also toggles the back button and breadcrumb
 * and adds the merchant and version footer on the root page. Back requests from the button, the
 * key handler or onClose are run on the UI thread, and the root page is never popped.
 */
package com.px.more.view;

import com.chen.awt.Color;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.Log;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.PxClientModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单
 *
 */
public class MoreMainView implements RightViewGeter, ClickListener, Runnable {
	private static final String TAG = "MoreMainView";

	/**
	 * 返回按钮
	 */
	private IImageButton back;

	private ILabel title;

	private ILabel labelNavigationTitle;

	/**
	 * Breadcrumb strip; shown only when more than one page is stacked.
	 */
	private ILineLayout viewNavigationTitle;

	private final PxClientModuleManager context;
	
	private final ILineLayout view;
	
	/**
	 * Page stack; index 0 is the root and the last entry is the page shown.
	 */
	private final List<BottomView> views;

	private IFrameLayout top;
	private IFrameLayout bottom;
	
	public MoreMainView(PxClientModuleManager context) {
		this.view = context.getUiBuilder().newVerticalLineLayout();
		this.context = context;
		this.views = new ArrayList<BottomView>();
		// initView must run before the first page is shown, because updateView writes into title,
		// labelNavigationTitle, bottom and back.
		initView();
		new MoreView(this).show();
	}

	@Override
	public void onShow() {
		context.getMainViewModule().setKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				// Only events with id 401 and key code 111 are handled; they trigger back and are
				// consumed, and any other event returns false.
				if(e.getID() == 401) {
					switch (e.getKeyCode()) {
					case 111:
						back();
						e.consume();
						break;
					}
					return e.isConsumed();
				}
				return false;
			}
		});
	}

	@Override
	public void onClose() {
		// Clears the key handler set in onShow, then pops at most one page.
		context.getMainViewModule().setKeyEventDispatcher(null);
		back();
	}

	private void initView() {
		UiBuilder ui = context.getUiBuilder();
		LayoutParams backLayoutParams = new LayoutParams(ui, 100, 41).setScaleMargins(ui, 20, 10, 0, 0);
		back = ui.newImageButton("/img/more/return.png", null, null);
		back.setOnClickListener(this);
		top = ui.newFrameLayout();

		top.add(back.getView(), backLayoutParams);

		top.add(title = ui.newBoldLabel("", Color.WHITE, ui.scaleFont(24)), new LayoutParams(17));
		top.setBackGroundColor(0x99414259);
		this.view.add(top.toJPanel(), new LayoutParams(-1, ui.scaleHeight(60)));
		this.viewNavigationTitle = ui.newVerticalLineLayout();
		this.viewNavigationTitle.setBackGroundColor(0x33414259);
		this.viewNavigationTitle.add(labelNavigationTitle = ui.newLabel("", ui.newScaleFont(14)), new LayoutParams(ui, -1, 38).setScaleMargins(ui, 20, 0, 0, 0));
		IFrameLayout bottomParent = ui.newFrameLayout();
		bottomParent.setBackGroundColor(0x99FFFFFF);
		bottomParent.add(this.viewNavigationTitle.toJPanel(), new LayoutParams(context.getUiBuilder(), -1, 38));
		//前面这东西加在下面bottom前
		this.bottom = ui.newFrameLayout();
		// The top margin of 38 leaves room for the breadcrumb strip of the same height placed in
		// the same frame.
		bottomParent.add(bottom, new LayoutParams(-1, -1).setScaleMargins(ui, 0, 38, 0, 0));
		this.view.add(bottomParent.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		title.setOnClickListener(new ShowBackListener(context));
	}

	public final void showBottomView(BottomView view) {
		if(view != null) {
			views.add(view);
			updateView(view);
		}
	}

	private void updateBackButton() {
		if (this.views.size() > 1) {
			// Visibility 0 when a page is stacked above the root, 8 on the root; called after each
			// stack change so the size is current.
			this.back.setVisibility(0);
			this.viewNavigationTitle.setVisibility(0);
		} else {
			this.back.setVisibility(8);
			this.viewNavigationTitle.setVisibility(8);
		}
	}

	/**
	 * 在“更多”首页底部显示商户号、版本号和更新时间
	 * 
	 * @param bottomView
	 */
	private void drawingBottom(BottomView bottomView) {
		// Only the exact title with two spaces marks the root page; any other page gets no footer.
		if (bottomView.getTitle().equals("更  多")) {
			UiBuilder ui = context.getUiBuilder();
			ILineLayout layoutBottom = ui.newVerticalLineLayout();
			ILayout layoutLogo = ui.newFrameLayout();
			CImage imgLogo = ui.loadCImage("/img/more/gengduo/logo.png");
			layoutLogo.setBackGroundImage(imgLogo);
			layoutLogo.setBackImageMode((byte) 1);
			ClientRuntimeModule runtime = context.getClientRuntimeModule();
			ILabel labelSystem = ui.newLabel("商户号：" + context.getClientSetModule().getRSet().getHotelId() + 
					"  |  当前系统版本号：2.25" + 
					"  |  更新时间：" + runtime.getBuildTime(), 
					new Color(0x99414259, true), ui.scaleFont(16));
			layoutBottom.add(layoutLogo.toJPanel(), 
					new LayoutParams(ui, 228, 34).setGravity(1));
			layoutBottom.add(labelSystem, 
					new LayoutParams().setGravity(1).
					setScaleMargins(ui, 0, 16, 0, 16));
			bottom.add(layoutBottom, 
					new LayoutParams(ui, -1, -2).setGravity(80));
		}
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public void back() {
		// Off the UI thread the pop is posted with this as the Runnable, whose run calls doBack.
		if (context.getUiBuilder().isUiThread())
			doBack();
		else {
			context.getUiBuilder().invokeLater(this);
		}
	}

	private void doBack() {
		// With one page left nothing happens, so the root always stays; the popped page gets
		// onClose before the previous one is redrawn.
		if(views.size() > 1) {
			BottomView old = views.remove(views.size() - 1);
			if(old != null)
				old.onClose();
			BottomView bottomView = views.get(views.size() - 1);
			this.updateView(bottomView);
		}
	}

	private void updateView(BottomView bottomView) {
		this.bottom.removeAll();
		this.title.setText(bottomView.getTitle());
		this.labelNavigationTitle.setText(getNavigationTitle());
		// The footer is added after the page, and both containers are laid out again before the
		// repaint.
		bottomView.showOn(bottom);
		updateBackButton();
		drawingBottom(bottomView);
		this.view.doLayout();
		bottom.doLayout();
		this.view.repaint();
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击返回");
		back();
	}

	@Override
	public RightViewGeter reLoad() {
		// Returns a fresh screen with its own new page stack instead of resetting this one.
		return new MoreMainView(context);
	}

	@Override
	public void run() {
		doBack();
	}

	private String getNavigationTitle() {
		final List<BottomView> mViews = this.views;
		// Example: stacked titles "更  多", "A B", "C" give "更多 > AB > C"; the root's title is
		// skipped and spaces are removed from the rest. A single page gives an empty string.
		if (mViews.size() > 1) {
			StringBuilder sb = new StringBuilder("更多");
			for (int i = 1; i < mViews.size(); i++) {
				sb.append(" > ").append(mViews.get(i).getTitle().replace(" ", ""));
			}
			return sb.toString();
		}
		return "";
	}
}
