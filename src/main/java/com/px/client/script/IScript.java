package com.px.client.script;

import com.chen.iui.ILabel;
import com.chen.iui.ITextField;

/**
 * Helper API handed to JS scripts to find views by their text, set field values, click views and
 * log.
 */
public interface IScript {

    /**
     * 帧布局
     */
    int TYPE_FRAME_LAYOUT = 1;
    
    /**
     * 线性布局
     */
    int TYPE_LINE_LAYOUT = 2;

    /**
     * Passed as parentType to findLabel to ask for a label whose parent is a panel.
     */
    int TYPE_PANEL = 3;

    /**
     * 查找符合条件的文本框
     * 
     * @param defaultValue
     *            条件
     * @return 符合条件的文本框
     */
    ITextField findTextField(String defaultValue);

    /**
     * 查找符合条件的文本框
     * 
     * @param view
     *            查找的起始视图
     * @param defaultValue
     *            条件
     * @return 符合条件的文本框
     */
    ITextField findTextField(Object view, String defaultValue);

    /**
     * 查找符合条件的标签
     * 
     * @param value
     *            条件
     * @return 符合条件的标签
     */
    ILabel findLabel(String value);

    /**
     * 查找符合条件的标签
     * 
     * @param value
     *            条件
     * @param parentType
     *            标签的父容器类型
     * @return 符合条件的标签
     */
    ILabel findLabel(String value, int parentType);

    /**
     * 获取视图的父视图
     * @param view 视图
     * @return 视图的父视图
     */
    Object getParentView(Object view);

    /**
     * 点击指定的View
     * @param view 需要点击的view 
     * @return 如果点击，就返回true，否则返回false
     */
    boolean clickView(Object view);
    
    /**
     * 点击指定的View
     * @param id View的id
     * @return 如果点击，就返回true，否则返回false
     */
    boolean clickView(int id);

    /**
     * 点击父视图
     * @param view 视图
     * @return 如果点击，就返回true，否则返回false
     */
    boolean clickParentView(Object view);
    
    /**
     * 设置文本框的值
     * 
     * @param textFieldDefaultValue
     *            文本框的默认值
     * @param value
     *            值
     */
    void setTextFieldValue(String textFieldDefaultValue, String value);

    /**
     * 在线性布局中设置文本框的值,执行前文本框的父布局，必须是线性布局
     * 
     * @param labelName
     *            文本框的标签
     * @param value
     *            值
     */
    void setLineTextFieldValue(String labelName, String value);

    /**
     * 设置文本框的值
     * 
     * @param input
     *            文本框
     * @param value
     *            值
     */
    void setTextFieldValue(ITextField input, String value);

    /**
     * 线程暂停
     * @param waitTime 为暂停时间数
     */
    void sleep(long waitTime);

    /**
     * 数据输出
     * @param TAG 标签
     * @param msg 输出内容
     */
    void d(String TAG, String msg);

    /**
     * 数据输出
     * @param TAG 标签
     * @param msg 输出内容
     * @param args 其它参数
     */
    void d(String TAG, String msg, String... args);

    /**
     * 数据输出
     * @param TAG 标签
     * @param msg 输出内容
     */
    void e(String TAG, String msg);

    /**
     * 数据输出
     * @param TAG 标签
     * @param msg 输出内容
     * @param args 其它参数
     */
    void e(String TAG, String msg, String... args);
}
