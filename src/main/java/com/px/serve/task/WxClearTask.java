/*
 * Every 20 minutes (1,200,000 ms) clears the Wx module's timed-out results and deletes stored web
 * order data older than a week.
 */
package com.px.serve.task;

import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;

/**
 * 定时删除微信结果数据
 */
public class WxClearTask extends BaseTimeTask {
    private static final String TAG = "WxClearTask";
    
    public WxClearTask(PxModuleManager context) {
        super(context, 20 * 60000);
    }
    
    @Override
    protected void doRun() {
        context.getWxModule().clearTimeOutResult();
        
        // 移除7天以前的网络订单数据
        long delTime = TimeTool.currentTimeMillis() - 7 * 24 * 60 * 60000L;
        // The cutoff is now minus 604,800,000 ms; the L suffix makes the product long, and
        // clearData gets 0 and that cutoff.
        context.getPhoneOrderModule().getWebOrderManager().clearData(0, delTime);
    }
    
}
