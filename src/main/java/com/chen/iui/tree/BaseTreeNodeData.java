/*
 * Builds the row for one tree node and turns clicks on it into expand and select actions on the
 * linked TreeNodeView. The row is a line layout holding an expand icon (non-leaf only), an image
 * icon and a text label. The constructor creates the parts and wires one shared click listener
 * that tells them apart by view id. The icon and label join the layout only on the first getView
 * call. onExpandChanged, add, remove, getChildCount and getParent do nothing or return empty until
 * setTreeNodeView links a view. Subclasses hook in through initLayout, treeExpanded,
 * treeNodeSelected and onRightClick.
 */
package com.chen.iui.tree;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.TimeTool;

public class BaseTreeNodeData implements TreeNodeData {
	private static final String TAG = "BaseTreeNodeData";
	/**
	 * Time of the last label click not yet paired into a double click; 0 after a pair is used.
	 */
	private long lastClickTime = 0;
	private final UiBuilder ui;
	private final ILayout icon;
	private final ILabel label;
	private final ILayout layout;
	private final boolean leaf;
	private final boolean allowChildren;
	private final ILayout expandIcon;
	private Color normalColor;
	private TreeNodeView treeNodeView;
	/**
	 * Ensures initLayout runs only once, on the first getView.
	 */
	private boolean layoutInited = false;
	/**
	 * View ids read by onLeftClick: the expand icon gets ID_ICON, while both the image icon and
	 * the label get ID_LABEL.
	 */
	private static final int ID_ICON = 100,
			ID_LABEL = 101;
	
	public BaseTreeNodeData(UiBuilder ui, String name, Font font) {
		// Defaults to a non-leaf node that allows children.
		this(ui, name, font, false, true);
	}
	
	public BaseTreeNodeData(UiBuilder ui, String name, Font font, String icon) {
		this(ui, name, font, false, true);
		setIcon(ui.loadCImage(icon));
	}
	
	public BaseTreeNodeData(UiBuilder ui, String name, Font font, boolean leaf) {
		// A leaf never allows children, and a non-leaf always does.
		this(ui, name, font, leaf, !leaf);
	}
	
	public BaseTreeNodeData(UiBuilder ui, String name, Font font, boolean leaf,
			String icon) {
		this(ui, name, font, leaf, !leaf);
		setIcon(ui.loadCImage(icon));
	}
	
	public BaseTreeNodeData(UiBuilder ui, String name, Font font, 
			boolean leaf, boolean allowChildren) {
		this.ui = ui;
		this.leaf = leaf;
		this.allowChildren = allowChildren;
		this.normalColor = ui.getDefaultLabelColor();
		this.layout = ui.newLineLayout();
		int left = 0;
		if (!leaf) {
			expandIcon = ui.newFrameLayout();
			expandIcon.setBackImageMode((byte) 1);
			// The expand icon is added at construction, so it comes before the icon and label that
			// initLayout adds later.
			layout.add(expandIcon.toJPanel(), new LayoutParams(ui, 9, 9)
				.setScaleMargins(ui, 3, 3, 5, 3).setGravity(16));
		} else {
			expandIcon = null;
			// leaves have no expand icon, so indent by its width plus margins
			left = 17;
		}
		this.icon = ui.newFrameLayout();
		this.icon.setBackImageMode((byte) 1);
		// The icon starts at 0x0; setIcon resizes it to the image, or back to 0x0 for null.
		this.icon.setLayoutParam(new LayoutParams(0, 0)
				.setGravity(16)
				.setScaleMargins(ui, left, 0, 2, 0));
		this.label = ui.newLabel(name, font);
		this.label.setHorizontalAlignment(0);
		// Wiring runs last because it needs expandIcon, icon and label assigned.
		init();
	}
	
	/**
	 * Called once from getView with the parts built by the constructor. Subclasses may override it
	 * to arrange them differently.
	 */
	protected void initLayout(ILayout layout, ILayout icon, ILabel label) {
		layout.add(icon.toJPanel(), icon.getLayoutParam());
		layout.add(label, new LayoutParams(16).setWeightAdd(6));
		layout.setBackGroundColor(0);
	}
	
	public boolean isAllowsChildren() {
		return allowChildren;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public IView getView() {
		if (!layoutInited) {
			layoutInited = true;
			initLayout(layout, icon, label);
		}
		return layout.toJPanel();
	}
	public void setText(String text) {
		label.setText(text);
	}
	
	/**
	 * Final because constructors call it, so a subclass override cannot run before the subclass is
	 * initialized. It returns this for chaining.
	 */
	public final TreeNodeData setIcon(CImage image) {
		if (image != null) {
			this.icon.getLayoutParam().setScaleSize(ui, image.getWidth(), image.getHeight());
		} else {
			this.icon.getLayoutParam().setSize(0, 0);
		}
		this.icon.setBackGroundImage(image);
		return this;
	}
	
	/**
	 * The parameter ui is the clicked view, not the builder field. ID_ICON toggles expansion, and
	 * ID_LABEL selects through onClickNode.
	 */
	protected void onLeftClick(IView ui) {
		switch (ui.getId()) {
		case ID_ICON:
			treeNodeView.onChangeExpand();
			break;
		case ID_LABEL:
			onClickNode();
			break;
		}
	}
	
	protected void onRightClick(CMouseEvent event) {
		
	}
	
	private void init() {
		// Shared by all three parts: button 1 passes the clicked view to onLeftClick, button 3
		// goes to onRightClick, and other buttons are ignored.
		MouseClickListener l = new BaseMouseClickListener() {
			@Override
			public void onClick(CMouseEvent event) {
				if (event.getButton() == 1) {
					BaseTreeNodeData.this.onLeftClick(event.getSource());
				} else if (event.getButton() == 3){
					BaseTreeNodeData.this.onRightClick(event);
				}
			}
		};
		if (expandIcon != null) {
			expandIcon.setId(ID_ICON);
			expandIcon.setMouseClickListener(l);
		}
		// The icon uses ID_LABEL, so clicking the image acts like clicking the text.
		icon.setId(ID_LABEL);
		icon.setMouseClickListener(l);
		label.setId(ID_LABEL);
		label.setMouseClickListener(l);
	}

	/**
	 * Called from the TreeNodeView constructor, so the expand image matches the view's state right
	 * away.
	 */
	public void setTreeNodeView(TreeNodeView node) {
		this.treeNodeView = node;
		updateIcon();
	}
	
	/**
	 * Called by TreeNodeView.setExpand after the flag flips. Any Throwable from the subclass hook
	 * is logged, so the tree view is still told the structure changed.
	 */
	public void onExpandChanged() {
		if (treeNodeView != null) {
			updateIcon();
			try {
				treeExpanded();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			treeNodeView.onDataStructChanged();
		}
	}
	
	protected void treeExpanded() {
		
	}
	
	/**
	 * Leaves have no expand icon and are skipped.
	 */
	private void updateIcon() {
		if (treeNodeView != null && expandIcon != null) {
			expandIcon.setBackGroundImage(treeNodeView.isExpand() ? 
					"/img/tree_selected.png" : "/img/tree_normal.png");
		}
	}
	protected void treeNodeSelected() {
		
	}
	
	/**
	 * A selected label is shown white on blue, and treeNodeSelected runs only on selection.
	 * Deselecting restores the color captured at construction.
	 */
	public void onSelectChange(boolean select) {
		if (select) {
			this.label.setForeGround(Color.WHITE);
			this.label.setBackGround(Color.BLUE);
			treeNodeSelected();
		} else {
			this.label.setForeGround(normalColor);
			this.label.setBackGround(Color.NO);
		}
	}

	private void onClickNode() {
		if (treeNodeView != null) {
			treeNodeView.onClickNode();
			// Example: clicks at 5000 and 5600 ms give 600 < 1000, so expansion toggles and
			// lastClickTime resets to 0, and a third click at 5900 starts a new pair.
			final long now = TimeTool.localTime();
			// a second click within one second toggles expansion
			if (now - lastClickTime < 1000) {
				lastClickTime = 0;
				treeNodeView.onChangeExpand();
			} else {
				lastClickTime = now;
			}
		}
	}
	
	public int getChildCount() {
		return this.treeNodeView != null ? treeNodeView.getChildCount() : 0;
	}
	/**
	 * The view's addChild creates a TreeNodeView for data that has none.
	 */
	public void add(TreeNodeData node) {
		if (this.treeNodeView != null) {
			treeNodeView.addChild(node);
		}
	}
	/**
	 * Removes through the child data's own view, which removeChild ignores unless its parent is
	 * this node's view.
	 */
	public void remove(TreeNodeData node) {
		if (this.treeNodeView != null) {
			treeNodeView.removeChild(node.getTreeNodeView());
		}
	}

	public ILabel getLabel() {
		return label;
	}

	public UiBuilder getUi() {
		return ui;
	}

	/**
	 * Walks to the parent view and returns its data, or null for a root or unlinked node.
	 */
	public TreeNodeData getParent() {
		if (treeNodeView != null) {
			return treeNodeView.getParent() != null ? 
					treeNodeView.getParent().getData() : null;
		}
		return null;
	}

	public TreeNodeView getTreeNodeView() {
		return treeNodeView;
	}
	
}
