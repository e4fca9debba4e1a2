/*
 * Declares a module holding a WxSet with get, set and saveSet, plus an EasyOrderConfig that can be
 * modified and uploaded. It also exposes two invoke watchers, one of them for third-party
 * interfaces, and start, close and cleanup calls.
 */
package com.px.module;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.easyorder.EasyOrderConfig;
import com.px.wx.WxSet;

public interface WxModule extends com.chen.module.Module{
    
    public void saveSet();
    
    public void clearTimeOutResult();

    public void clearUser();
    
    public void close();

    public EasyOrderConfig getEasyOrderConfig();
    
    public IFaceInvokeWatcher getIFaceInvokeWatcher();
    
    /**
     * 获取第三方接口调用统计
     */
    public IFaceInvokeWatcher getThirdIFaceInvokeWatcher();
    
    public WxSet getWxSet();
    
    public int modifyEasyOrderConfig(EasyOrderConfig config);
    
    public void setWxSet(WxSet set);

    public void start();

    public int uploadEasyOrderData();
}
