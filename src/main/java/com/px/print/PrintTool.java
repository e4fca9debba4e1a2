/*
 * Lets PrintThread drive each kind of printer connection alike: printing tasks, opening the box,
 * closing, and state checks.
 */
package com.px.print;

public interface PrintTool {
	public boolean doPrintTask(final Print pt,PrintTask pus);
	public boolean openBox(final Print pt);

	public void closeConn();
	/**
	 * 添加检测打印机工作正常的线程
	 */
	public boolean isSupportCheck();
	public boolean checkPrintOk(Print print);
	public void onTaskEmpty(Print print);
	public String getPrintType();
}
