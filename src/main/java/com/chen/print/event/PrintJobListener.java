package com.chen.print.event;

/**
 * 打印任务的事件, 子类只覆盖需要的方法
 */
public class PrintJobListener {
    public void printDataTransferCompleted(PrintJobEvent pje) {
    }

    public void printJobCompleted(PrintJobEvent pje) {
    }

    public void printJobFailed(PrintJobEvent pje) {
    }

    public void printJobCanceled(PrintJobEvent pje) {
    }

    public void printJobNoMoreEvents(PrintJobEvent pje) {
    }

    public void printJobRequiresAttention(PrintJobEvent pje) {
    }
}
