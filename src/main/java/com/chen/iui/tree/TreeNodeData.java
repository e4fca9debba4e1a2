/*
 * Content of a tree node: its view, leaf and child flags, reactions to selection and expansion,
 * and its link to a TreeNodeView.
 */
package com.chen.iui.tree;

import com.chen.iui.IView;

public interface TreeNodeData {

	IView getView();

	boolean isAllowsChildren();

	boolean isLeaf();
	
	void onSelectChange(boolean select);
	
	void onExpandChanged();
	
	void setTreeNodeView(TreeNodeView node);
	
	TreeNodeData getParent();
	
	TreeNodeView getTreeNodeView();
}
