package com.chen.awt;

/**
 * 颜色, 用Android的ARGB颜色整数({@link android.graphics.Color})保存
 */
public class Color {
    public static final Color WHITE = new Color(255, 255, 255);
    public static final Color LIGHT_GRAY = new Color(192, 192, 192);
    public static final Color GRAY = new Color(128, 128, 128);
    public static final Color DARK_GRAY = new Color(64, 64, 64);
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color RED = new Color(255, 0, 0);
    public static final Color PINK = new Color(255, 175, 175);
    public static final Color ORANGE = new Color(255, 200, 0);
    public static final Color YELLOW = new Color(255, 255, 0);
    public static final Color GREEN = new Color(0, 255, 0);
    public static final Color MAGENTA = new Color(255, 0, 255);
    public static final Color BLUE = new Color(0, 0, 255);
    /** 全透明, 即不要颜色 */
    public static final Color TRANSPARENT = new Color(0, true);
    public static final Color NO = TRANSPARENT;

    /** ARGB */
    private final int rgb;

    /** 不透明的颜色, 忽略rgb的高8位 */
    public Color(int rgb) {
        this(rgb, false);
    }

    public Color(int argb, boolean hasAlpha) {
        rgb = hasAlpha ? argb : 0xFF000000 | argb;
    }

    public Color(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public Color(int r, int g, int b, int a) {
        rgb = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
    }

    /** Android的颜色值 */
    public int getRgb() {
        return rgb;
    }

    public int getRGB() {
        return rgb;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }
}
