/*
 * Runs the JavaScript file at ./Config/Main.js as a worker task and exposes a Script helper bound
 * to the module manager and layout. runScript checks that the file exists and passes a new runner
 * to the client runtime module; run then binds the script and end variables and evaluates the
 * file. stop asks the script to finish by setting end to true and interrupts the thread the runner
 * was given through setThread.
 */
package com.px.client.script;

import com.chen.iui.ILayout;
import com.chen.script.ScriptEngine;
import com.chen.script.ScriptEngineManager;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.thread.RunTask;
import com.px.client.module.PxClientModuleManager;

import java.io.File;

public class ScriptRuner implements RunTask {

    private static final String TAG = "ScriptRuner";

    /*
     * 模块管理器
     */
    private final PxClientModuleManager context;

    /*
     * 布局
     */
    private final ILayout layout;

    /*
     * JS脚本文件路径
     */
    private final String path;

    /*
     * JS引擎
     */
    private final ScriptEngine engine;

    public ScriptRuner(PxClientModuleManager context, ILayout layout, String path) {
        this.context = context;
        this.layout = layout;
        this.path = path;

        // 脚本引擎
        ScriptEngineManager mgr = new ScriptEngineManager();
        // Each runner creates its own engine, so variables put into it belong to this run only.
        engine = mgr.getEngineByName("js");
    }

    /**
     * 设置引擎参数
     * 提供Script对象，并运行JS脚本
     * @param context 模块管理器
     * @param layout 布局
     */
    public static void runScript(PxClientModuleManager context, ILayout layout) {
        // A relative path, resolved against the process's working directory.
        String path = "./Config/Main.js";
        
        // 判断文件是否存在，存在再运行JS
        File file = new File(path);
        // isFile is false for a missing path or a directory, and then nothing is started.
        if (file.isFile()) {
            context.getClientRuntimeModule().excute(new ScriptRuner(context, layout, path));
        }
    }

    @Override
    public void stop() {
        // 在JS里，end参数，表示是否结束脚本线程
        engine.put("end", true);
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Null until setThread is called, which stop checks before interrupting.
     */
    private Thread thread;

    @Override
    public void setThread(Thread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // 脚本运行工具
        Script script = new Script();
        script.setContext(context);
        script.setLayout(layout);

        // 向JS环境提供脚本工具
        engine.put("script", script);

        // 在JS里，end参数，表示是否结束脚本线程，默认值是false
        // 执行的过程中，设置为true，那么JS线程（自己设置）可以根据情况判断是否要结束脚本线程
        engine.put("end", false);

        try {
            // 读取JS文件，运行JS脚本
            String mainJs = FileTool.readString(new File(path));
            // eval blocks this thread until the script returns, so the script itself decides how
            // long the task lasts.
            engine.eval(mainJs);
        } catch (Throwable e) {
            // Any failure, such as the file vanishing between the check and the read, or a script
            // error, is logged and ends the task without rethrowing.
            Log.e(TAG, e);
        }
    }

    @Override
    public String getThreadName() {
        return "脚本线程";
    }
}
