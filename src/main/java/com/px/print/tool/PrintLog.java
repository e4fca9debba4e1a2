/*
 * Writes debug log lines that mark the start and end of a print task, with printer type, name, IP,
 * task name and, at the end, success or failure.
 */
package com.px.print.tool;

import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintTool;

/**
 * 打印日志输出工具
 *
 */
public class PrintLog {
	private static final String TAG="PrintLog";
	public static void logStartPrint(String printType,Print print,PrintTask task) {
		Log.d(TAG, "%s %s_%s 开始打印任务 %s",printType,print.getName(),print.getIp(),task.getName());
	}
	public static void onPrintEnd(PrintTool pt,Print p,PrintTask task,boolean ok) {
		Log.d(TAG, "%s %s_%s 结束打印任务 打印%s %s",pt.getPrintType(),p.getName(),p.getIp(),ok?"成功":"失败",task.getName());
	}
}
