/*
 * Lays out a tree of node views as an indented vertical list and keeps the layout's child views
 * matched to the nodes that are currently visible. onDataChanged rebuilds the child set by a
 * depth-first walk from the root, layout places each node below the previous one, and getSize runs
 * the same walk to measure total width and height. All three walks must treat a node's children as
 * visible only when it is expanded and not a leaf, so that every added view gets bounds and is
 * counted in the measured size.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.View;

import com.chen.awt.Dimension;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.tree.ITreeView;
import com.chen.iui.tree.TreeNodeView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TreeLayout extends BaseLayout {
	private static final String TAG = "TreeLayout";
	/**
	 * Views currently added as children, in depth-first order, so clearNodes can remove exactly
	 * those before a rebuild.
	 */
	private final List<TreeNodeView> nodes = new LinkedList<TreeNodeView>();
	/**
	 * Pixels of indent per tree level; addY is the gap left below every node.
	 */
	private final int addX=16;
	private final int addY=2;
	private ITreeView parent;
	private TreeNodeView root;
	private TreeNodeView selected=null;
	/**
	 * Scratch size reused by layout and getSize; each walk reads the returned fields before
	 * recursing, because the recursive call overwrites them.
	 */
	private final Dimension tmp=new Dimension();
	public TreeLayout(Context context) {
		super(context);
	}
	public void setParent(ITreeView parent){
		this.parent=parent;
	}
	public void setRoot(TreeNodeView root){
		// The old root is detached before the new one is attached to parent, so setParent must
		// come first or the new root gets a null tree.
		if(this.root!=root){
			if(this.root!=null)this.root.setTree(null);
			this.root=root;
			if(root!=null) root.setTree(parent);
			onDataChanged();
		}
	}

	protected void syncDoLayout() {
		layout(root,0,0);
	}

	/**
	 * Places node at (x, y) at its expected size, then its visible children indented by addX, and
	 * returns the y just below the last placed node. Example: root 20 high at y=0 makes its child
	 * start at y=22 and x=16; a 20-high child returns 44.
	 */
	private int layout(TreeNodeView node, int x, int y) {
		if(node!=null){
			IView v=node.getView();
			Dimension d=v.getExpectedSize(tmp);
			setChildBounds(v.getContainerView(),x, y, d.width, d.height);
			y=y+d.height+addY;
			if(node.isExpand()&&!node.isLeaf()){
				int size=node.getChildCount();
				for(int i=0;i<size;i++){
					y=layout(node.getChildAt(i),x+addX,y);
				}
			}
		}
		return y;
	}

	@Override
	protected void syncDoLayout(int x, int y, int width, int height) {
		layout(root,x,y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getSize collects the widest row into d.width and returns the total height.
		Dimension d=new Dimension();
		d.height=getSize(root,0,0,d);
		d.width=resolveSize(d.width,widthMeasureSpec);
		d.height=resolveSize(d.height,heightMeasureSpec);
		this.setMeasuredDimension(d.width,d.height);
	}
	/**
	 * UNSPECIFIED keeps the computed size, while AT_MOST and EXACTLY both return the spec size;
	 * for example, a computed 300 under AT_MOST 500 gives 500.
	 */
	public static int resolveSize(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize =  View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
        case View.MeasureSpec.UNSPECIFIED:
        	result = size;
            break;
        case View.MeasureSpec.AT_MOST:
        	result = specSize;
            break;
        case View.MeasureSpec.EXACTLY:
            result = specSize;
            break;
        }
        return result;
    }
	/**
	 * With no root the result is 0 by 0.
	 */
	public Dimension getPreferredSizeSub(Dimension d) {
		d.width=0;
		if(root!=null){
			d.height=getSize(root,0,0,d);
		}else{
			d.height=0;
		}
		return d;
	}

	/**
	 * Same walk as layout but without placing views; p.width keeps the largest x plus node width,
	 * so a 100-wide node at depth 2 (x=32) needs 132.
	 */
	private int getSize(TreeNodeView node, int x, int y, Dimension p) {
		if(node!=null){
			IView v=node.getView();
			Dimension d=v.getExpectedSize(tmp);
			y=y+d.height+addY;
			p.width=Math.max(p.width,d.width+x);
			if(node.isExpand()&&!node.isLeaf()){
				int size=node.getChildCount();
				for(int i=0;i<size;i++){
					y=getSize(node.getChildAt(i),x+addX,y,p);
				}
			}
		}
		return y;
	}

	public void onDataChanged() {
		// Needed after expanding or collapsing, since the set of visible nodes changes.
		clearNodes();
		addNode(root);
	}

	private void addNode(TreeNodeView node) {
		if(node!=null){
			addNodeView(node);
			nodes.add(node);
			if(node.isExpand()&&!node.isLeaf()){
				int size=node.getChildCount();
				for(int i=0;i<size;i++){
					addNode(node.getChildAt(i));
				}
			}
		}
	}

	/**
	 * Content change only: positions and painting are redone, but the set of child views is not
	 * rebuilt.
	 */
	public void onDataChanged(TreeNodeView node) {
		doLayout();
		repaint();
	}

	public void onDataStructChanged(TreeNodeView node) {
		onDataChanged();
		// parent must already be set here. The enclosing layout is re-laid out when it is an
		// ILayout, because a structural change can alter this tree's size.
		IView parentView=parent.getParentView();
		if(parentView!=null&&parentView instanceof ILayout){
			((ILayout)parentView).doLayout();
			parentView.repaint();
		}else {
			doLayout();
			repaint();
		}
	}
    private void repaint() {
	}
	private void clearNodes() {
		Iterator<TreeNodeView> its=nodes.iterator();
		while(its.hasNext()){
			removeNodeView(its.next());
		}
		nodes.clear();
	}
	
	private void addNodeView(TreeNodeView node) {
		// The node view's parent is set to the tree view, while its container view becomes the
		// Android child.
		node.getView().setParentView(parent);
		super.addView(node.getView().getContainerView());
	}

	private void removeNodeView(TreeNodeView node) {
		node.getView().setParentView(null);
		super.removeView(node.getView().getContainerView());
	}

	public void setSelectedNode(TreeNodeView node) {
		TreeNodeView old=selected;
		// Selecting the node that is already selected does nothing; otherwise the old node is told
		// false before the new node is told true.
		if(old!=node){
			selected=node;
			if(old!=null) old.onSelectChange(false);
			if(node!=null) node.onSelectChange(true);
		}
	}
	
}
