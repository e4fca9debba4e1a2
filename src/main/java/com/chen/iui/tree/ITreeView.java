/*
 * Layout that shows a tree from its root, tracks the selected node and is told when node data or
 * structure changes.
 */
package com.chen.iui.tree;

import com.chen.iui.ILayout;

public interface ITreeView extends ILayout {

	void setRoot(TreeNodeView root);

	void onDataStructChanged(TreeNodeView treeNodeView);

	void onDataChanged(TreeNodeView treeNodeView);

	void onDataChanged();

	void setSelectedNode(TreeNodeView node);

	void setParentLayout(ILayout parent);

}
