/*
 * Gives tree nodes what they need to load and display content: showing a view, the UI builder, the
 * node font and the module manager.
 */
package com.px.view;

import com.chen.awt.Font;
import com.chen.iui.UiBuilder;
import com.px.client.module.PxClientModuleManager;

/**
 * 树节点的上下文用于对一个节点的内容加载和输出
 * 
 */
public interface NodeContext {

	/**
	 * 向子窗体显示一个视图
	 * 
	 * @param treeNode
	 */
	public void showView(ClientTreeNode treeNode);

	/**
	 * 获取一个ui的控件生成器
	 * 
	 * @return
	 */
	public UiBuilder getUiBuilder();

	/**
	 * 获取用于树形节点的字体
	 * 
	 * @return
	 */
	public Font getTreeNodeFont();

	public PxClientModuleManager getContext();
}
