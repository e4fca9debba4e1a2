/*
 * Reaches dual-screen functions that are not in the public Android SDK by calling methods, looked
 * up by name, on the system ActivityManager, WindowManager and DisplayManager or on the caller's
 * Context. The constructor fetches the three managers once and builds a Provisional helper that
 * reads them through a back-reference, so both classes share the same service objects. Each
 * operation except getProvisional finds a public method by exact name and parameter types on the
 * runtime class of one of those objects and invokes it. A missing method becomes a
 * RuntimeException in DualScreen but the checked NoSupportException in Provisional, and other
 * reflection failures are wrapped in RuntimeException.
 */
package com.sytadex.dualscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 双屏API{@link DualScreen}，提供双屏中副屏的管理能力,包括:<br/>
 * 1.启动指定的Activity到副屏显示 {@link #startActivityOnSubScreen(Intent)}<br/>
 * 2.设置是否在副屏的Activity退出时自动退出 {@link #setAutoExitSub(boolean)}<br/>
 * 3.访问或设置当前双屏支持的能力 {@link #getConfig(String)}和{@link #setConfig(String, Object)}<br/>
 */
public class DualScreen {
    /** 主屏标志 */
    public static final int SCREEN_MAIN = 0;
    /** 副屏标志 */
    public static final int SCREEN_SUB = 1;

    /**当前模式
     * <br/>模式包括：
     * 1.是否有副屏<br/>
     * 2.是否融合系统<br/>
     * 3.副屏是否有触摸屏<br/>
     * 4.副屏是否支持调光<br/>
     * {@link Integer#toBinaryString(int)}可生成二进制字符串
     *    */
    public static final String CONFIG_CURRENT_MODE = "current_mode";
    /** 副屏是否支持触摸 */
    public static final String CONFIG_SUB_TOUCHABLE = "sub_touchable";
    /** 哪个屏具有焦点 */
    public static final String CONFIG_SUB_FOCUS     = "sub_focus";
    /** 副屏的DisplayMetrics {@link android.util.DisplayMetrics}*/
    public static final String CONFIG_SUB_DISPLAY_METRICS = "sub_display_metrics";

    public static final String ACTION_NOTIFY_DUALSCREEN_STATUS = "android.intent.action.NOTIFY_DUALSCREEN_STATUS";
    /**强制镜像的状态*/
    public static final String EXTRA_DUALSCREEN_STATUS_MIRROR_FORCE = "android.intent.extra.EXTRA_DUALSCREEN_STATUS_MIRROR_FORCE";
    /**当前具有焦点的屏幕*/
    public static final String EXTRA_DUALSCREEN_STATUS_FOCUS        = "android.intent.extra.EXTRA_DUALSCREEN_STATUS_FOCUS";
    /**副屏是否可触摸*/
    public static final String EXTRA_DUALSCREEN_STATUS_SUB_TOUCHABLE= "android.intent.extra.EXTRA_DUALSCREEN_STATUS_SUB_TOUCHABLE";

    /**
     * Cast from getSystemService in the constructor; Provisional reads this and mDm directly, so
     * they must be set before Provisional is created.
     */
    private ActivityManager mAm = null;
    private WindowManager mWm = null;
    private DisplayManager mDm = null;

    /**
     * Target of the reflective calls for auto-exit, data broadcasts and config, so whether those
     * methods exist depends on the runtime class of the Context passed in, not on the declared
     * Context type.
     */
    private Context mContext;

    private Provisional mProvisional;

    public DualScreen(Context context) {
        // Checked first because every getSystemService call below dereferences the context.
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        mContext = context;
        mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDm = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);

        // Built last, after the managers are assigned, because Provisional keeps this instance and
        // reaches mAm and mDm through it.
        mProvisional = new Provisional(this);
    }

    /**
     * 获取尚未正式固化的API
     * @return {@link Provisional}
     */
    public Provisional getProvisional() {
        return mProvisional;
    }

    /**
     * 启动指定的Activity到副屏显示
     * @param intent 要启动副屏Activity的Intent
     * @throws RuntimeException 接口调用的过程中发生异常
     */
    public void startActivityOnSubScreen(Intent intent) {
        // getClass returns the runtime class, so a method added by a subclass of ActivityManager
        // is found even though the SDK type does not declare it.
        Class<?> clazz = mAm.getClass();
        Class<?>[] PARAM_TYPES = { Intent.class };
        Method method;
        try {
            // getMethod matches only public methods, inherited ones included, whose parameter list
            // is exactly one Intent.
            method = clazz.getMethod("startActivityOnSubScreen", PARAM_TYPES);
            method.setAccessible(true);
            // If the target method throws, reflection wraps that exception in
            // InvocationTargetException, which is rethrown below inside a RuntimeException.
            method.invoke(mAm, intent);
        } catch (NoSuchMethodException e) {
            // The original NoSuchMethodException is dropped; only this fixed message reaches the
            // caller.
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置副屏显示的Activity退出的时候，是否自动退出副屏
     * @param autoExit
     * <p> true–完成自动退出，退出到主屏<br/>
     * false–完成不会退出<br/>
     * @throws RuntimeException 接口调用的过程中发生异常
     */
    public void setAutoExitSub(boolean autoExit) {
        // Looked up on the Context rather than on ActivityManager, unlike
        // startActivityOnSubScreen.
        Class<?> clazz = mContext.getClass();
        Class<?>[] PARAM_TYPES = { boolean.class };
        Method method;
        try {
            method = clazz.getMethod("setAutoExitSub", PARAM_TYPES);
            method.setAccessible(true);
            method.invoke(mContext, autoExit);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 数据监听注册
     * 双屏应用间可以直接通过Bundle数据进行交流，实现数据的监听<br/>
     * <p>
     *     注意:<br/>
     *     注册后一定通过{@link #unregisterDataBroadcastReceiver(DataBroadcastReceiver)}进行取消注册
     * </p>
     * @param receiver
     *      要注册的数据监听器
     * @param filter
     *      要过滤的数据
     * @param broadcastPermission
     *      要求发送数据的进程必须持有的权限
     * @param scheduler
     *      要在哪个线程中执行接收器的处理方法
     * @throws  RuntimeException 接口调用的过程中发生异常
     */
    public void registerDataBroadcastReceiver(DataBroadcastReceiver receiver,
                                              DataBroadcastFilter filter, String broadcastPermission, Handler scheduler) {
        Class<?> clazz = mContext.getClass();
        // The receiver slot is declared as Object, so the DataBroadcastReceiver is passed without
        // the system method needing to know that type, and the filter travels as a plain String
        // array.
        Class<?>[] PARAM_TYPES = { Object.class, String[].class, String.class, Handler.class};
        Method method;
        try {
            method = clazz.getMethod("registerDataBroadcastReceiver", PARAM_TYPES);
            method.setAccessible(true);
            // A null filter is passed on as a null array; conversion runs after the lookup, so an
            // unsupported system reports the missing method before the filter is touched.
            String[] filterStrings = filter == null ? null : filter.toArray();
            method.invoke(mContext, receiver, filterStrings, broadcastPermission, scheduler);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 取消已注册{@link #registerDataBroadcastReceiver(DataBroadcastReceiver, DataBroadcastFilter, String, Handler)}的处理器
     * @param receiver
     *      要取消注册的数据监听器
     * @throws  RuntimeException 接口调用的过程中发生异常
     */
    public void unregisterDataBroadcastReceiver(DataBroadcastReceiver receiver) {
        Class<?> clazz = mContext.getClass();
        Class<?>[] PARAM_TYPES = { Object.class };
        Method method;
        try {
            method = clazz.getMethod("unregisterDataBroadcastReceiver", PARAM_TYPES);
            method.setAccessible(true);
            // The same receiver object given to registerDataBroadcastReceiver must be passed here
            // for the system side to match it.
            method.invoke(mContext, receiver);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 向指定的APP发送数据
     * @param action
     *      要发送数据的目标APP的标识
     * @param bundle
     *      要发送的数据内容
     * @param receiverPermission
     *      接收数据的进程必须持有的权限
     * @return
     *      返回发送数据内容的APP
     * @throws  RuntimeException 接口调用的过程中发生异常
     */
    public List<String> sendDataBroadcast(String action,Bundle bundle,String receiverPermission){
        Class<?> clazz = mContext.getClass();
        Class<?>[] PARAM_TYPES = { String.class, Bundle.class, String.class};
        Method method;
        List<String> sendAppList;
        try {
            method = clazz.getMethod("sendDataBroadcast", PARAM_TYPES);
            method.setAccessible(true);
            // Unchecked cast: only the List type is checked here, element types are not verified
            // until the caller reads them, and a null return passes through unchanged.
            sendAppList= (List<String>) method.invoke(mContext, action, bundle, receiverPermission);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        return sendAppList;
    }

    /**
     * 获取双屏系统相关的配置,如是否支持副屏、是否支持副屏触摸、是否融合系统等<br/>
     * @param config 包括:<br/>
     * {@link #CONFIG_CURRENT_MODE}<br/>
     * {@link #CONFIG_SUB_FOCUS}<br/>
     * {@link #CONFIG_SUB_TOUCHABLE}<br/>
     * @return 配置的值，{@link #CONFIG_CURRENT_MODE}时为{@link Mode}
     * @throws RuntimeException 接口调用的过程中发生异常
     */
    public Object getConfig(String config) {
        Class<?> clazz = mContext.getClass();
        Class<?>[] PARAM_TYPES = { String.class };
        Method method;
        // Stays null only if the invoked method itself returns null on the non-mode branch; every
        // failure path throws instead.
        Object ret = null;
        try {
            method = clazz.getMethod("getDualScreenConfig", PARAM_TYPES);
            method.setAccessible(true);
            // Only the current-mode key is decoded; its integer result is wrapped in Mode so
            // callers test flags instead of bits.
            if (CONFIG_CURRENT_MODE.equals(config)) {
                // Unboxing a null return would throw NullPointerException, which none of the catch
                // clauses below handle. Example: a result of 5 (binary 101) yields a Mode with sub
                // screen and sub touch set, the other two flags clear.
                int mode = (Integer)method.invoke(mContext, config);
                ret = new Mode(mode);
            } else {
                // Any other key, such as CONFIG_SUB_DISPLAY_METRICS, returns the system's object
                // as is, so the caller must cast it.
                ret = method.invoke(mContext, config);
            }
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * 根据系统的实际情况设置不同的配置<br/>
     * @param config 要设置的配置项
     * @param value 配置的值
     * @throws  RuntimeException 接口调用的过程中发生异常
     */
    public void setConfig(String config, Object value) throws RuntimeException {
        Class<?> clazz = mContext.getClass();
        // The value is declared as Object, so primitives are autoboxed and any type reaches the
        // system method unchecked; wrong types surface only as an exception from the call.
        Class<?>[] PARAM_TYPES = { String.class, Object.class };
        Method method;
        try {
            method = clazz.getMethod("setDualScreenConfig", PARAM_TYPES);
            method.setAccessible(true);
            method.invoke(mContext, config, value);

        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 通过IBinder获取View显示的屏幕ID
     * @param windowToken 窗口的token
     * @return 窗口所在屏幕的ID
     * @throws  RuntimeException 接口调用的过程中发生异常
     */
    public int getWindowDisplayScreen(IBinder windowToken){
        Class<?> clazz = mWm.getClass();
        Class<?>[] PARAM_TYPES = { IBinder.class };
        Method method;
        // The initial 0 is never returned as-is: the call either assigns a result or throws.
        int result = 0;
        try {
            // The system method is named getWindowDisplayId, not getWindowDisplayScreen; the
            // lookup uses that name.
            method = clazz.getMethod("getWindowDisplayId", PARAM_TYPES);
            method.setAccessible(true);
            // A null return would throw NullPointerException on unboxing, outside the handled
            // exceptions.
            result= (Integer) method.invoke(mWm,windowToken);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * {@link DualScreen#CONFIG_CURRENT_MODE}中扩展定义的类，包装了具体的含义
     */
    public static class Mode {
        /**
         * Each field holds one bit of the current-mode integer; bits above bit 3 are ignored.
         */
        private boolean dualScreen;
        private boolean singleSys;
        private boolean haveSubTouch;
        private boolean supportSubBrightness;

        /**
         * Package-private, so apps obtain a Mode only through getConfig. Example: bits 0xA (binary
         * 1010) give singleSys and supportSubBrightness true, dualScreen and haveSubTouch false.
         */
        Mode(int bits) {
            dualScreen = (bits & 0x1) != 0;  //第0位
            singleSys = (bits & 0x2) != 0;   //第1位
            haveSubTouch = (bits & 0x4) != 0;//第2位
            supportSubBrightness = (bits & 0x8) != 0;//第3位
        }

        public boolean hasSubScreen() {
            return dualScreen;
        }

        public boolean isSingleSystem() {
            return singleSys;
        }

        public boolean hasSubTouch() {
            return haveSubTouch;
        }

        /** 副屏是否支持独立调光 */
        public boolean isSubBrightnessSupport() {
            return supportSubBrightness;
        }
    }

    /**
     * 双屏系统不支持，抛出这个异常
     */
    public static class NoSupportException extends Exception {

        /**
         * Checked, unlike the RuntimeException thrown by the outer class, so callers of the
         * Provisional methods must catch or declare it.
         */
        public NoSupportException() {
            super();
        }

        public NoSupportException(String detailMessage) {
            super(detailMessage);
        }

        public NoSupportException(Throwable throwable) {
            super(throwable);
        }

        public NoSupportException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * 尚未正式固化的一些API将放到这里 <br/>
     * 1.DualScreen.Provisional.addSubScreenApp <br/>
     * 2.DualScreen.Provisional.clearSubScreenApps <br/>
     * 3.DualScreen.Provisional.getSubScreenAppsList <br/>
     * 4.DualScreen.Provisional.removeSubScreenApp <br/>
     * 5.DualScreen.Provisional.setMirrorMainScreenByForce <br/>
     * 6.DualScreen.Provisional.isMainScreenMirroredByForce <br/>
     */
    public static class Provisional {
        /**
         * Back-reference used to reach mAm and mDm; it is set once by the constructor and not
         * changed by the code here.
         */
        DualScreen dualScreen;
        /**
         * Package-private, so apps get the instance from getProvisional rather than building their
         * own.
         */
        Provisional(DualScreen _dualScreen) {
            this.dualScreen = _dualScreen;
        }

        /**
         * 强制副屏镜像主屏
         * @param mirror
         * <p> true–强制镜像到主屏<br/>
         * false–解除主屏镜像<br/>
         * @throws NoSupportException 当前系统不支持本条API调用所需的更底层次的API
         * @throws RuntimeException 接口调用的过程中发生异常
         * */
        public void setMirrorMainScreenByForce(boolean mirror) throws NoSupportException, RuntimeException{
            // Mirroring goes through DisplayManager, while the sub-screen app list methods below
            // go through ActivityManager.
            Class<?> clazz = dualScreen.mDm.getClass();
            Class<?>[] PARAM_TYPES = { boolean.class };
            Method method;
            try {
                method = clazz.getMethod("setMirrorMainScreenByForce",PARAM_TYPES);
                method.setAccessible(true);
                method.invoke(dualScreen.mDm,mirror);
            } catch (NoSuchMethodException e) {
                // Unlike the outer class, a missing method is reported as the checked
                // NoSupportException, again without the original exception as cause.
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 查询主屏副屏镜像的状态
         * @throws NoSupportException 当前系统不支持本条API调用所需的更底层次的API
         * @return
         * <p> true–镜像处于强制状态<br/>
         * false–镜像处于普通状态<br/>
         */
        public boolean isMainScreenMirroredByForce() throws NoSupportException{
            Class<?> clazz = dualScreen.mDm.getClass();
            // An empty parameter array makes getMethod match only a no-argument method.
            Class<?>[] PARAM_TYPES = new Class<?>[0];
            Method method;
            try {
                // The lookup name is getMirrorMainScreenByForce, while the method here is named
                // isMainScreenMirroredByForce.
                method = clazz.getMethod("getMirrorMainScreenByForce",PARAM_TYPES);
                method.setAccessible(true);
                // Returns from inside the try; a null result would throw NullPointerException on
                // unboxing, which is not caught here.
                return (Boolean) method.invoke(dualScreen.mDm);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system does not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 添加指定的APP到副屏显示的APP列表中
         * <p>
         *     注意:<br/>
         *     副屏显示APP列表中的APP将可以使用{@link DualScreen#startActivityOnSubScreen(Intent)}命令启动<br/>
         * </p>
         * @param pkgName
         *      需要添加的APP的包名
         * @throws NoSupportException 当前系统不支持本条API调用所需的更底层次的API
         * @throws RuntimeException 接口调用的过程中发生异常
         */
        public void addSubScreenApp(String pkgName) throws NoSupportException{
            // Looked up on the ActivityManager's runtime class; the package name is passed
            // unchecked, so null or unknown names are left to the system method.
            Class<?> clazz = dualScreen.mAm.getClass();
            Class<?>[] PARAM_TYPES = { String.class };
            Method method;
            try {
                method = clazz.getMethod("addSubScreenApp", PARAM_TYPES);
                method.setAccessible(true);
                method.invoke(dualScreen.mAm, pkgName);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 从副屏显示的APP列表中移除指定的APP
         * @param pkgName
         *      需要移除的包名
         * @throws NoSupportException 当前系统不支持本条API调用所需的更底层次的API
         * @throws RuntimeException 接口调用的过程中发生异常
         */
        public void removeSubScreenApp(String pkgName) throws NoSupportException{
            // Mirrors addSubScreenApp: same lookup target, same argument, same exception mapping.
            Class<?> clazz = dualScreen.mAm.getClass();
            Class<?>[] PARAM_TYPES = { String.class };
            Method method;
            try {
                method = clazz.getMethod("removeSubScreenApp", PARAM_TYPES);
                method.setAccessible(true);
                method.invoke(dualScreen.mAm,pkgName);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 清空之前注册的所有副屏APP信息
         * @throws NoSupportException 当前系统不支持本条API调用所需的更底层次的API
         * @throws RuntimeException 接口调用的过程中发生异常
         */
        public void clearSubScreenApps() throws NoSupportException{
            Class<?> clazz = dualScreen.mAm.getClass();
            // Empty parameter array, so only a no-argument clearSubScreenApps matches.
            Class<?>[] PARAM_TYPES = new Class<?>[0];
            Method method;
            try {
                method = clazz.getMethod("clearSubScreenApps",PARAM_TYPES);
                method.setAccessible(true);
                method.invoke(dualScreen.mAm);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 获取副屏显示的APP包名列表
         * @throws NoSupportException 当前系统不支持本条API调用所需的更底层次的API
         * @throws RuntimeException 接口调用的过程中发生异常
         */
        public List<String> getSubScreenAppsList() throws NoSupportException{
            Class<?> clazz = dualScreen.mAm.getClass();
            Class<?>[] PARAM_TYPES = new Class<?>[0];
            Method method;
            // Stays null only if the system method returns null; every failure throws before the
            // return.
            List<String> appList = null;
            try {
                // The system method is named getSubScreenApps, without the List suffix used here.
                method = clazz.getMethod("getSubScreenApps",PARAM_TYPES);
                method.setAccessible(true);
                // Unchecked cast: the list's element types are not verified here, and the list is
                // returned exactly as the system gives it.
                appList = (List<String>) method.invoke(dualScreen.mAm);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            return appList;
        }
    }
}
