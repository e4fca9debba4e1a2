/*
 * Builds the full-window settings screen. It has a title with the server and user name and a back
 * button, a tree on the left and a content area on the right. The tree is filled later on the UI
 * thread in run: a root holds the system-settings node and an info node, and the first settings
 * child starts selected. Tree nodes call showView to swap the right-hand content, which closes the
 * previous node first.
 */
package com.px.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.tree.ITreeView;
import com.chen.iui.tree.TreeNodeView;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.px.client.module.PxClientModuleManager;
import com.px.view.info.InfoNode;
import com.px.view.set.SystemSetNode;

public class MainView implements ClickListener,Runnable ,NodeContext,RightViewGeter{
	private static final String TAG="MainView";
	private final PxClientModuleManager context;
	private ILayout mainLayout;
	private ITreeView tree;
	private IScrollPane scroll;
	private ILayout right;
	private ClientTreeNode current;
	private Font treeNodeFont;
	
	public MainView(PxClientModuleManager context) {
		super();
		this.context=context;
		this.current=null;
		this.initView();
	}

	@Override
	public IView getView() {
		return mainLayout;
	}
	
	private void initView(){
		UiBuilder ui=this.context.getUiBuilder();
		this.treeNodeFont=ui.newScaleFont(14);
		mainLayout = ui.newVerticalLineLayout();
		ILayout title=ui.newFrameLayout();
		String info="  服务器："+this.context.getClientSetModule().getServer()+" 用户名："+this.context.getClientSetModule().getCurrentUserDisplayName();
		title.add(ui.newScaleLabel(info, Color.WHITE, 18), new LayoutParams(16));
		
		IImageButton back=ui.newImageButton("/img/more/return.png",null,null);
		back.setOnClickListener(this);
		title.add(back.getView(),new LayoutParams(ui, 100, 41).setGravity(21).setScaleMargins(ui, 0, 0, 20, 0));
		
		mainLayout.add(title,new LayoutParams(ui, -1, 50));
		ILayout down=ui.newLineLayout();
		scroll = ui.newScrollPane();
		tree=ui.newTree();

		down.add(tree.toJPanel(), new LayoutParams(ui, 240, -1).setScaleMargins(ui, 1, 0, 0, 1));
		right = ui.newFrameLayout();
		right.setBackGroundImage("/drawable/bk.jpg");
		down.add(right, new LayoutParams(0, -1).setWeight(1));
		mainLayout.add(down, new LayoutParams(-1, 0).setWeight(1));
		
		// Tree filling is posted to run on the UI thread once the layout above has been built.
		ui.invokeLater(this);
	}

	@Override
	public void onClick(IView v) {
        // Clears the full view that MainTopView's settings action set.
        this.context.getMainViewModule().setFullView(null);
	}


	@Override
	public void run() {
		TreeNodeView root=new TreeNodeView(new ClientTreeNode(this, "后台管理", "/img/service_front.png"));
		TreeNodeView set=new TreeNodeView(new SystemSetNode(this));
		root.addChild(set);
		root.addChild(new InfoNode(this));
		root.setExpand(true);
		set.setExpand(true);
		this.tree.setRoot(root);
		// The first child of the settings node starts selected.
		this.tree.setSelectedNode(set.getChildAt(0));
		this.tree.doLayout();
	}

	@Override
	public PxClientModuleManager getContext() {
		return this.context;
	}

	@Override
	public UiBuilder getUiBuilder() {
		return this.context.getUiBuilder();
	}

	@Override
	public Font getTreeNodeFont() {
		return this.treeNodeFont;
	}

	@Override
	public void showView(ClientTreeNode node) {
		// Order matters: the previous node is closed before its content is removed. The new node
		// then builds into the cleared area and is laid out and repainted, and only after that
		// gets onShow.
		if(this.current!=null)
			this.current.onClose();
		this.current=node;
		this.right.removeAll();
		node.initView(this.right);
		this.right.doLayout();
		this.right.repaint();
		node.onShow();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onClose() {
		if(this.current!=null)
			this.current.onClose();
		// Closing also closes the active node, tears down the whole view tree, and passes this
		// object with a label to checkLeak.
		this.mainLayout.removeAllRecursion();
		this.context.checkLeak(this, "后台设置界面");
	}

	@Override
	public RightViewGeter reLoad() {
		// reLoad returns a freshly built instance with the same context rather than this one.
		return new MainView(this.context);
	}

}
