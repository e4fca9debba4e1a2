package com.chen.awt;

import android.graphics.Typeface;

/**
 * 用Android的{@link Typeface}实现的字体
 */
public class Font {
    private static final String TAG="Font";
    /**
     * 给定的字符字形样式为Bold粗体
     */
    public static final int BOLD   = 1;
    /**
     * 给定的字符字形样式为Italic斜体
     */
    public static final int ITALIC = 2;
    /**
     * Style 0 means neither bold nor italic; BOLD and ITALIC are bit flags that may be combined,
     * e.g. 3 is bold italic.
     */
    public static final int PLAIN    = 0;

    /** 字符族名 */
    private final String name;
    private final int    style;
    private final int    size;

    private Typeface typeFace;

    /**
     * 创建一个字体对象
     * @param name 字符家族名
     * @param style 字体的样式
     * @param size 字的大小
     */
    public Font(String name, int style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
        // The typeface is always built from the sans-serif family with the given style; the family
        // name is kept only for getName.
        typeFace = Typeface.create(Typeface.SANS_SERIF, style);
    }

    /**
     * 创建一个新的添加指定属性的字体对象
     * @param style 字体的样式
     * @param size 字的大小
     * @return 新的字体对象
     */
    public Font deriveFont(int style, float size) {
        // The size is truncated to int, so 12.9 gives 12, and the derived font's typeface is made
        // from this font's typeface with the new style.
        return new Font(name, style, (int) size).setTypeFace(Typeface.create(typeFace, style));
    }

    /**
     * 创建一个新的指定属性的字体对象
     * @param size 新的字体大小
     */
    public Font deriveFont(float size){
        // Keeps the name and style; the fractional part of the size is dropped, e.g. 10.5 becomes
        // 10.
        return new Font(name, style, (int) size).setTypeFace(typeFace);
    }

    /**
     * 获取字体的家族名称
     * @return 这个字体的家族名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取字体的样式
     * 可以是{@link #PLAIN}, 若不是{@code PLAIN}就是由{@link #BOLD}和
     * {@link #ITALIC}组成.
     * @return 返回字体的样式
     */
    public int getStyle() {
        return style;
    }

    /**
     * 获取这个字体的大小
     * @return 这个字体的大小
     */
    public int getSize() {
        return size;
    }

    /**
     * 该指定样式的字体粗体
     * @return 真为给定的粗体字形属性
     */
    public boolean isBold() {
        // Tests only the BOLD bit, so a style of 3 (bold italic) also counts as bold.
        return (this.style & Font.BOLD) > 0;
    }

    public Typeface getTypeFace() {
        return typeFace;
    }

    public Font setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
        return this;
    }
}
