/*
 * Accumulates TxtElement objects in call order for TxtModelBuilder. That order is both the layout
 * genData writes and the order parseData reads fields back. Each helper appends one element, or
 * two for the WithBlank variants, and writeTo hands a snapshot array to the model.
 */
package com.px.txt.model;

import com.px.txt.element.BlankStringElement;
import com.px.txt.element.ConstVarStringElement;
import com.px.txt.element.DecimalElement;
import com.px.txt.element.NormalStringElement;
import com.px.txt.element.RangeBlankStringElement;
import com.px.txt.element.RangeVarStringElement;
import com.px.txt.element.TxtElement;
import com.px.txt.element.VarStringElement;

import java.util.ArrayList;

public class TxtModelWriter {
    private static final String TAG = "TxtModelWriter";

    private final ArrayList<TxtElement> elements = new ArrayList<TxtElement>();

    public void writeTo(TxtModel txtModel) {
        txtModel.setElements(getElements());
    }

    /**
     * Returns a new array on each call, so elements added later do not reach a model already
     * written.
     */
    public final TxtElement[] getElements() {
        return elements.toArray(new TxtElement[elements.size()]);
    }

    public void addElement(TxtElement element) {
        elements.add(element);
    }

    //添加一个普通字符串
    public void writeNomalString(String var) {
        elements.add(new NormalStringElement(var));
    }

    //添加一个指定字符的填充串
    public void writeBlankString(int blank, int len) {
        elements.add(new BlankStringElement(blank, len));
    }

    //添加一个空格串
    public void writeBlankString(int len) {
        elements.add(new BlankStringElement(' ', len));
    }

    //添加一个指定字符、长度在范围内的填充串
    public void writeRangeBlankString(int blank, int min, int max) {
        elements.add(new RangeBlankStringElement(blank, min, max));
    }

    //写一个小数变量
    public void writeDecimal(int varIndex, int len) {
        elements.add(new DecimalElement(varIndex, len));
    }

    //换行
    public void newLine() {
        // TxtModel's partial output counts lines by these separate "\r\n" elements, so a line
        // break embedded inside another string is not counted as a new line.
        elements.add(new NormalStringElement("\r\n"));
    }

    //非必须新的一行
    public void newNotNeedLine() {
        // Marked not needed, so a parse that fails at this break carries on with the next element.
        NormalStringElement element = new NormalStringElement("\r\n");
        element.setNeeded(false);
        elements.add(element);
    }

    //写一个变量字符串
    public void writeVarString(int var, int len) {
        elements.add(new VarStringElement(var, len));
    }

    //写一个非必须的变量字符串
    public void writeNotNeedVarString(int var, int len) {
        VarStringElement element = new VarStringElement(var, len);
        element.setNeeded(false);
        elements.add(element);
    }

    //右对齐字符串
    public void writeRightVarString(int var, int len) {
        // Gravity 1 pads on the left, so the value sits at the right end of its len-byte field;
        // the blank defaults to a space.
        elements.add(new VarStringElement(var, len, 1));
    }

    public void writeRightVarString(int var, int len, int blank) {
        elements.add(new VarStringElement(var, len, 1, blank));
    }

    //写一个变量字符串，后跟一个填充字符
    public void writeVarStringWithBlank(int var, int len, int blank) {
        // Adds two elements, the len-byte variable field and one blank byte after it, which are
        // read and written in that order.
        this.writeVarString(var, len);
        this.writeBlankString(blank, 1);
    }

    //写一个带值的变量字符串，后跟一个填充字符
    public void writeConstVarStringWithBlank(int var, int len, int blank, String value) {
        this.writeConstVarString(var, len, value);
        this.writeBlankString(blank, 1);
    }

    //写一个带值的变量字符串
    public void writeConstVarString(int var, int len, String value) {
        elements.add(new ConstVarStringElement(var, len, value));
    }

    //写一个长度在范围内的变量字符串
    public void writeRangeVarString(int var, int minLen, int maxLen) {
        elements.add(new RangeVarStringElement(var, minLen, maxLen));
    }


}
