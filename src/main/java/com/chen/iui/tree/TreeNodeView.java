/*
 * Holds the structure of a tree. Each node keeps its data, parent, ordered children, expansion
 * flag and owning ITreeView. Adding a child detaches it from any old parent and gives it this
 * node's tree view, which setTree pushes through the subtree; removing a child clears both.
 * Expansion, selection and change events pass from the data through this class to the ITreeView,
 * and are dropped while no tree view is set.
 */
package com.chen.iui.tree;

import com.chen.iui.IView;

import java.util.ArrayList;
import java.util.List;

public class TreeNodeView {

	private final List<TreeNodeView> childs = new ArrayList<TreeNodeView>();
	private final TreeNodeData data;
	private ITreeView treeView = null;
	private TreeNodeView parent = null;
	private boolean expand = false;

	/**
	 * Links the data back to this view, so data.getTreeNodeView returns it.
	 */
	public TreeNodeView(TreeNodeData data) {
		this.data = data;
		data.setTreeNodeView(this);
	}

	public TreeNodeView getChildAt(int index) {
		return childs.get(index);
	}

	public int getChildCount() {
		return childs.size();
	}

	public TreeNodeView getParent() {
		return parent;
	}

	public int getIndex(TreeNodeView node) {
		return childs.indexOf(node);
	}

	public boolean getAllowsChildren() {
		return data.isAllowsChildren();
	}

	public boolean isLeaf() {
		return data.isLeaf();
	}

	public boolean isExpand() {
		return expand;
	}

	/**
	 * Fires the data callback only on a real change.
	 */
	public void setExpand(boolean expand) {
		if (this.expand != expand) {
			this.expand = expand;
			data.onExpandChanged();
		}
	}

	/**
	 * Stops at a node that already has this tree view; otherwise it recurses through every child.
	 */
	public void setTree(ITreeView treeView) {
		if (this.treeView != treeView) {
			this.treeView = treeView;
			for (int i = 0, end = childs.size(); i < end; i++) {
				childs.get(i).setTree(treeView);
			}
		}
	}

	/**
	 * Ignores adding the node to itself or re-adding an existing child. Any other index outside
	 * 0..size appends: with 3 children, index 3, 7 or -1 all add at the end.
	 */
	final public void addChild(int index, TreeNodeView node) {
		if (node != this && node.parent != this) {
			if (node.parent != null) {
				node.parent.removeChild(node);
			}
			node.parent = this;
			node.setTree(treeView);
			if (index >= 0 && index <= childs.size()) {
				childs.add(index, node);
			} else {
				childs.add(node);
			}
		}
	}

	public void addChild(TreeNodeView node) {
		addChild(-1, node);
	}

	/**
	 * Reuses the data's existing view so its links and children are kept.
	 */
	public void addChild(int index, TreeNodeData node) {
		TreeNodeView childView = node.getTreeNodeView();
		if (childView == null) {
			childView = new TreeNodeView(node);
		}
		addChild(index, childView);
	}

	public void addChild(TreeNodeData node) {
		addChild(-1, node);
	}

	/**
	 * Does nothing unless the node is a child of this one.
	 */
	public void removeChild(TreeNodeView node) {
		if (node.parent == this) {
			node.parent = null;
			node.setTree(null);
			childs.remove(node);
		}
	}

	public IView getView() {
		return data.getView();
	}

	public void onDataStructChanged() {
		if (treeView != null) {
			treeView.onDataStructChanged(this);
		}
	}

	public void onDataChanged() {
		if (treeView != null) {
			treeView.onDataChanged(this);
		}
	}

	/**
	 * Leaves never toggle; the return value tells whether expansion changed.
	 */
	public boolean onChangeExpand() {
		if (!isLeaf()) {
			setExpand(!expand);
			return true;
		}
		return false;
	}

	public void onSelectChange(boolean select) {
		data.onSelectChange(select);
	}

	public void onClickNode() {
		if (treeView != null) {
			treeView.setSelectedNode(this);
		}
	}

	public TreeNodeData getData() {
		return data;
	}

	/**
	 * Walks backwards because each removal shrinks the list.
	 */
	public void removeAllChild() {
		for (int i = childs.size() - 1; i >= 0; i--) {
			removeChild(childs.get(i));
		}
	}

	public boolean moveUp() {
		if (parent != null) {
			return parent.moveUp(this);
		}
		return false;
	}

	public boolean moveDown() {
		if (parent != null) {
			return parent.moveDown(this);
		}
		return false;
	}

	/**
	 * Swaps with the previous sibling; the first child returns false.
	 */
	private boolean moveUp(TreeNodeView node) {
		int index = childs.indexOf(node);
		if (index > 0) {
			TreeNodeView top = childs.get(index - 1);
			childs.set(index, top);
			childs.set(index - 1, node);
			return true;
		}
		return false;
	}

	/**
	 * Called only by a child on its own parent, so index is at least 0. Example: [a,b,c] with
	 * moveDown(b) gives [a,c,b], and the last child returns false.
	 */
	private boolean moveDown(TreeNodeView node) {
		int index = childs.indexOf(node);
		if (index < childs.size() - 1) {
			TreeNodeView down = childs.get(index + 1);
			childs.set(index, down);
			childs.set(index + 1, node);
			return true;
		}
		return false;
	}
}
