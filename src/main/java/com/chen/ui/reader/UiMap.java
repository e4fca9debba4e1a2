/*
 * Maps numeric view-type codes to the readers that build each kind of view, and maps a few
 * lowercase color names to Color constants. The constructor fills both tables once. ViewReader
 * then calls findUiReader with an element's type and findColor while resolving color strings, and
 * addUiReader can add or replace a reader afterwards. Type codes run from 1 to 18 and serve as
 * indexes into both TYPES and readerMap.
 */
package com.chen.ui.reader;

import com.chen.awt.Color;
import com.chen.ui.reader.container.LineViewReader;
import com.chen.ui.reader.container.PageViewReader;
import com.chen.ui.reader.input.CheckBoxUiReader;
import com.chen.ui.reader.input.ComboBoxUiReader;
import com.chen.ui.reader.input.TextFieldUiReader;

import java.util.HashMap;

public class UiMap {
    private static final String TAG = "UiMap";
    /**
     * Each code is one more than the previous one, so inserting a code shifts every later code and
     * TYPES must be reordered to match. The short additions are constant expressions within range,
     * so no cast is needed.
     */
    public static final short IFRAME_LAYOUT = 1;
    public static final short ILINE_LAYOUT = IFRAME_LAYOUT + 1;
    public static final short IVERTICAL_LINE_LAYOUT = ILINE_LAYOUT + 1;
    public static final short ILABEL = IVERTICAL_LINE_LAYOUT + 1;
    public static final short IIMAGE_BUTTON = ILABEL + 1;
    public static final short ICOLOR_BUTTON = IIMAGE_BUTTON + 1;
    public static final short ICHECK_BOX = ICOLOR_BUTTON + 1;
    public static final short IRADIO = ICHECK_BOX + 1;
    public static final short ISPLITE_LINE = IRADIO + 1;
    public static final short ITEXT_FIELD = ISPLITE_LINE + 1;
    public static final short IPASSWORD_FIELD = ITEXT_FIELD + 1;
    public static final short ITEXT_AREA = IPASSWORD_FIELD + 1;
    public static final short ICOMBO_BOX = ITEXT_AREA + 1;
    public static final short IPAGE_VIEW = ICOMBO_BOX + 1;
    public static final short ILINE_VIEW = IPAGE_VIEW + 1;
    public static final short IWINDOW = ILINE_VIEW + 1;
    public static final short IPAGE_VIEW_BUTTON = IWINDOW + 1;
    public static final short IVERTICAL_PAGE_VIEW_BUTTON = IPAGE_VIEW_BUTTON + 1;


    public final static String FRAME_LAYOUT = "FrameLayout";
    public final static String LINE_LAYOUT = "LineLayout";
    public final static String VERTICAL_LINE_LAYOUT = "VerticalLineLayout";
    public final static String LABEL = "Label";
    public final static String IMAGE_BUTTON = "ImageButton";
    public final static String COLOR_BUTTON = "ColorButton";
    public final static String CHECK_BOX = "CheckBox";
    public final static String RADIO = "Radio";
    public final static String SPLITE_LINE = "SplitLine";
    public final static String TEXT_FIELD = "TextField";
    public final static String PASSWORD_FIELD = "PasswordField";
    public final static String TEXT_AREA = "TextArea";
    public final static String COMBO_BOX = "ComboBox";
    public final static String PAGE_VIEW = "PageView";
    public final static String LINE_VIEW = "LineView";
    public final static String WINDOW = "view";
    public final static String PAGE_VIEW_BUTTON = "PageViewButton";
    public final static String VERTICAL_PAGE_VIEW_BUTTON = "VerticalPageViewButton";

    /**
     * Index 0 holds an empty string so that TYPES[code] gives a type's name; for example,
     * TYPES[ICOMBO_BOX] is TYPES[13], which is "ComboBox".
     */
    public static final String[] TYPES = new String[]{"", FRAME_LAYOUT, LINE_LAYOUT
            , VERTICAL_LINE_LAYOUT, LABEL, IMAGE_BUTTON, COLOR_BUTTON, CHECK_BOX, RADIO
            , SPLITE_LINE, TEXT_FIELD, PASSWORD_FIELD, TEXT_AREA, COMBO_BOX
            , PAGE_VIEW, LINE_VIEW, WINDOW, PAGE_VIEW_BUTTON, VERTICAL_PAGE_VIEW_BUTTON};
    /**
     * Indexed by type code, with 64 slots, which leaves room beyond the 18 codes for readers added
     * through addUiReader. The slots for IRADIO, IWINDOW and the two page-view-button codes are
     * not filled by initUiMap and stay null.
     */
    private final UiReader[] readerMap;
    private final HashMap<String, Color> colorMap;

    public UiMap() {
        readerMap = new UiReader[64];
        colorMap = new HashMap<>();
        initUiMap();
        initColorMap();
    }

    /**
     * 根据UI某些元素的类型值查找与其对应的UI读取器
     *
     * @param uiType 控件类型
     * @return 对应的UI读取器
     */
    public final UiReader findUiReader(short uiType) {
        // A negative or too-large code returns null instead of throwing, and so does a code whose
        // slot was never filled, so callers must check for null.
        if (uiType >= 0 && uiType < readerMap.length) {
            return readerMap[uiType];
        } else {
            return null;
        }
    }

    public final void addUiReader(short uiType, UiReader reader) {
        // Out-of-range codes are ignored silently. A valid code overwrites any reader already in
        // its slot, including the built-in ones.
        if (uiType >= 0 && uiType < readerMap.length) {
            readerMap[uiType] = reader;
        }
    }

    public final Color findColor(String colorName) {
        // The lookup is exact and case-sensitive, so "Red" or any name not put in initColorMap
        // returns null.
        return colorMap.get(colorName);
    }

    private void initUiMap() {
        // One reader class can serve two types through its boolean: true is passed for the
        // vertical line layout, the password field and the text area, and false for their plain
        // counterparts.
        readerMap[IFRAME_LAYOUT] = new FrameLayoutUiReader();
        readerMap[ILINE_LAYOUT] = new LineLayoutUiReader(false);
        readerMap[IVERTICAL_LINE_LAYOUT] = new LineLayoutUiReader(true);
        readerMap[ILABEL] = new LabelUiReader(false);
        readerMap[IIMAGE_BUTTON] = new ImageButtonUiReader();
        readerMap[ICOLOR_BUTTON] = new ColorButtonUiReader();
        readerMap[ICHECK_BOX] = new CheckBoxUiReader();
        readerMap[ISPLITE_LINE] = new SplitLineReader();
        readerMap[ITEXT_FIELD] = new TextFieldUiReader(false);
        readerMap[IPASSWORD_FIELD] = new TextFieldUiReader(true);
        readerMap[ITEXT_AREA] = new LabelUiReader(true);
        readerMap[ICOMBO_BOX] = new ComboBoxUiReader();
        readerMap[IPAGE_VIEW] = new PageViewReader();
        readerMap[ILINE_VIEW] = new LineViewReader();
    }

    private void initColorMap() {
        // All keys are lowercase, and only these seven names resolve here.
        colorMap.put("red", Color.RED);
        colorMap.put("green", Color.GREEN);
        colorMap.put("blue", Color.BLUE);
        colorMap.put("white", Color.WHITE);
        colorMap.put("black", Color.BLACK);
        colorMap.put("pink", Color.PINK);
        colorMap.put("yellow", Color.YELLOW);
    }
}
