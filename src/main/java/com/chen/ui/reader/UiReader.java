/*
 * Defines the contract that each per-type view reader implements, together with the shared
 * vocabulary of attribute codes, attribute names and value spellings. ViewReader finds an
 * implementation by element type and calls readView, passing itself as the IViewReader so that the
 * implementation can call back into it. Attribute codes run from 1 to 70 and index ATTR_NAMES, so
 * the two lists must stay in the same order.
 */
package com.chen.ui.reader;

import com.chen.iui.IView;

public interface UiReader {
    /**
     * Interface fields are implicitly public, static and final, and each code adds one to the
     * previous one, so IATTR_WIDTH is 1 and IATTR_CLEAR_IMG ends at 70. Inserting a code shifts
     * every later value and needs the matching name at the same position in ATTR_NAMES.
     */
    short IATTR_WIDTH = 1;
    short IATTR_HEIGHT = IATTR_WIDTH + 1;
    short IATTR_WEIGHT = IATTR_HEIGHT + 1;
    short IATTR_WEIGHT_ADD = IATTR_WEIGHT + 1;
    short IATTR_GRAVITY = IATTR_WEIGHT_ADD + 1;
    short IATTR_PLATFORM = IATTR_GRAVITY + 1;
    short IATTR_LEFT_MARGIN = IATTR_PLATFORM + 1;
    short IATTR_TOP_MARGIN = IATTR_LEFT_MARGIN + 1;
    short IATTR_RIGHT_MARGIN = IATTR_TOP_MARGIN + 1;
    short IATTR_BOTTOM_MARGIN = IATTR_RIGHT_MARGIN + 1;
    short IATTR_START_MARGIN = IATTR_BOTTOM_MARGIN + 1;
    short IATTR_END_MARGIN = IATTR_START_MARGIN + 1;
    short IATTR_MIN_WIDTH = IATTR_END_MARGIN + 1;
    short IATTR_MIN_HEIGHT = IATTR_MIN_WIDTH + 1;
    short IATTR_MAX_WIDTH = IATTR_MIN_HEIGHT + 1;
    short IATTR_MAX_HEIGHT = IATTR_MAX_WIDTH + 1;
    short IATTR_ID = IATTR_MAX_HEIGHT + 1;
    short IATTR_NAME = IATTR_ID + 1;
    /**
     * Listener codes 19 to 24 sit together; UiReaderArg carries listener objects of the same
     * kinds.
     */
    short IATTR_CLICK_LISTENER = IATTR_NAME + 1;
    short IATTR_MOUSE_MOVE_LISTENER = IATTR_CLICK_LISTENER + 1;
    short IATTR_MOUSE_CLICK_LISTENER = IATTR_MOUSE_MOVE_LISTENER + 1;
    short IATTR_KEY_LISTENER = IATTR_MOUSE_CLICK_LISTENER + 1;
    short IATTR_FOCUS_LISTENER = IATTR_KEY_LISTENER + 1;
    short IATTR_EDIT_LISTENER = IATTR_FOCUS_LISTENER + 1;
    short IATTR_CURSOR = IATTR_EDIT_LISTENER + 1;
    /**
     * A worked example of the numbering: counting from IATTR_WIDTH = 1, IATTR_FONT_SIZE comes out
     * as 26, and ATTR_NAMES[26] is "fontSize".
     */
    short IATTR_FONT_SIZE = IATTR_CURSOR + 1;
    short IATTR_FONT_STYLE = IATTR_FONT_SIZE + 1;
    short IATTR_TEXT = IATTR_FONT_STYLE + 1;
    short IATTR_FOREGROUND = IATTR_TEXT + 1;
    short IATTR_DEFAULT_TEXT_COLOR = IATTR_FOREGROUND + 1;
    short IATTR_BACKGROUND = IATTR_DEFAULT_TEXT_COLOR + 1;
    short IATTR_VERTICAL_ALIGMENT = IATTR_BACKGROUND + 1;
    short IATTR_HORIZONTAL_ALIGMENT = IATTR_VERTICAL_ALIGMENT + 1;
    short IATTR_HINT = IATTR_HORIZONTAL_ALIGMENT + 1;
    short IATTR_LINES = IATTR_HINT + 1;
    short IATTR_VERTICAL = IATTR_LINES + 1;
    short IATTR_EMPTY_BACK = IATTR_VERTICAL + 1;
    short IATTR_INPUT_TYPE = IATTR_EMPTY_BACK + 1;
    short IATTR_ICON_SIZE = IATTR_INPUT_TYPE + 1;
    short IATTR_TEST_DATA = IATTR_ICON_SIZE + 1;
    short IATTR_PEN_WIDTH = IATTR_TEST_DATA + 1;
    short IATTR_BLANK_WIDTH = IATTR_PEN_WIDTH + 1;
    short IATTR_IMG = IATTR_BLANK_WIDTH + 1;
    short IATTR_IMG_MODE = IATTR_IMG + 1;
    /**
     * Codes 45 to 48 name four states, and codes 51 to 54 are their text counterparts. Each text
     * string is "text_" followed by the state string, for example "text_pressed".
     */
    short IATTR_NORMAL = IATTR_IMG_MODE + 1;
    short IATTR_DISABLE = IATTR_NORMAL + 1;
    short IATTR_PRESSED = IATTR_DISABLE + 1;
    short IATTR_HOVERD = IATTR_PRESSED + 1;
    short IATTR_CHECKED = IATTR_HOVERD + 1;
    short IATTR_ENABLE = IATTR_CHECKED + 1;
    short IATTR_TEXT_NORMAL = IATTR_ENABLE + 1;
    short IATTR_TEXT_DISABLE = IATTR_TEXT_NORMAL + 1;
    short IATTR_TEXT_PRESSED = IATTR_TEXT_DISABLE + 1;
    short IATTR_TEXT_HOVERD = IATTR_TEXT_PRESSED + 1;
    short IATTR_BORDER_SIZE = IATTR_TEXT_HOVERD + 1;
    short IATTR_BORDER_COLOR = IATTR_BORDER_SIZE + 1;
    short IATTR_X_MARGIN = IATTR_BORDER_COLOR + 1;
    short IATTR_Y_MARGIN = IATTR_X_MARGIN + 1;
    short IATTR_ITEM_WIDTH = IATTR_Y_MARGIN + 1;
    short IATTR_ITEM_HEIGHT = IATTR_ITEM_WIDTH + 1;
    short IATTR_MAX_LENGTH = IATTR_ITEM_HEIGHT + 1;
    short IATTR_VIEW_CENTER = IATTR_MAX_LENGTH + 1;
    short IATTR_PAINTER = IATTR_VIEW_CENTER + 1;
    short IATTR_TEXT_BIND = IATTR_PAINTER + 1;
    short IATTR_BACK_GROUND_IMG_BIND = IATTR_TEXT_BIND + 1;
    short IATTR_VIEW_HIDE = IATTR_BACK_GROUND_IMG_BIND + 1;
    short IATTR_CLEAR_TEXT = IATTR_VIEW_HIDE + 1;
    short IATTR_FILTER = IATTR_CLEAR_TEXT + 1;
    short IATTR_FACTORY = IATTR_FILTER + 1;
    /**
     * This is the last code, 70, so ATTR_NAMES has 71 entries.
     */
    short IATTR_CLEAR_IMG = IATTR_FACTORY + 1;

    /**
     * The string values differ from the constant names in places: ATTR_VERTICAL_ALIGMENT is
     * "vAligment", ATTR_IMG_MODE is "img_mode" and ATTR_CLEAR_IMG is "clearImage". Go by these
     * strings, not by the constant names.
     */
    String ATTR_WIDTH = "width";
    String ATTR_HEIGHT = "height";
    String ATTR_WEIGHT = "weight";
    String ATTR_WEIGHT_ADD = "weightAdd";
    String ATTR_GRAVITY = "gravity";
    String ATTR_PLATFORM = "platform";
    String ATTR_LEFT_MARGIN = "leftMargin";
    String ATTR_TOP_MARGIN = "topMargin";
    String ATTR_RIGHT_MARGIN = "rightMargin";
    String ATTR_BOTTOM_MARGIN = "bottomMargin";
    String ATTR_START_MARGIN = "startMargin";
    String ATTR_END_MARGIN = "endMargin";
    String ATTR_MIN_WIDTH = "minWidth";
    String ATTR_MIN_HEIGHT = "minHeight";
    String ATTR_MAX_WIDTH = "maxWidth";
    String ATTR_MAX_HEIGHT = "maxHeight";
    String ATTR_ID = "id";
    String ATTR_NAME = "name";
    String ATTR_CLICK_LISTENER = "clickListener";
    String ATTR_MOUSE_MOVE_LISTENER = "mouseMoveListener";
    String ATTR_MOUSE_CLICK_LISTENER = "mouseClickListener";
    String ATTR_KEY_LISTENER = "keyListener";
    String ATTR_FOCUS_LISTENER = "focusListener";
    String ATTR_EDIT_LISTENER = "editListener";

    String ATTR_CURSOR = "cursor";
    String ATTR_FONT_SIZE = "fontSize";
    String ATTR_FONT_STYLE = "fontStyle";
    String ATTR_TEXT = "text";
    String ATTR_FOREGROUND = "foreground";
    String ATTR_DEFAULT_TEXT_COLOR = "defaultTextColor";
    String ATTR_BACKGROUND = "background";
    String ATTR_VERTICAL_ALIGMENT = "vAligment";
    String ATTR_HORIZONTAL_ALIGMENT = "hAligment";
    String ATTR_HINT = "hint";
    String ATTR_LINES = "lines";
    String ATTR_VERTICAL = "vertical";
    String ATTR_EMPTY_BACK = "emptyBack";
    String ATTR_INPUT_TYPE = "inputType";
    String ATTR_ICON_SIZE = "iconSize";
    String ATTR_TEST_DATA = "testData";
    String ATTR_PEN_WIDTH = "penWidth";

    String ATTR_BLANK_WIDTH = "blankWidth";
    String ATTR_IMG = "img";
    String ATTR_IMG_MODE = "img_mode";

    String ATTR_NORMAL = "normal";
    String ATTR_DISABLE = "disable";
    String ATTR_PRESSED = "pressed";
    String ATTR_HOVERD = "hoverd";
    String ATTR_CHECKED = "checked";
    String ATTR_ENABLE = "enable";
    String ATTR_TEXT_NORMAL = "text_normal";
    String ATTR_TEXT_DISABLE = "text_disable";
    String ATTR_TEXT_PRESSED = "text_pressed";
    String ATTR_TEXT_HOVERD = "text_hoverd";

    String ATTR_BORDER_SIZE = "borderSize";
    String ATTR_BORDER_COLOR = "borderColor";
    String ATTR_X_MARGIN = "xMargin";
    String ATTR_Y_MARGIN = "yMargin";
    String ATTR_ITEM_WIDTH = "itemWidth";
    String ATTR_ITEM_HEIGHT = "itemHeight";
    String ATTR_MAX_LENGTH = "maxLength";
    String ATTR_VIEW_CENTER = "viewCenter";
    String ATTR_PAINTER = "painter";
    String ATTR_TEXT_BIND = "textBind";
    String ATTR_BACK_GROUND_IMG_BIND = "backGroundImgBind";
    String ATTR_VIEW_HIDE = "viewHide";
    String ATTR_CLEAR_TEXT = "clearText";
    String ATTR_FILTER = "filter";
    String ATTR_FACTORY = "factory";
    String ATTR_CLEAR_IMG = "clearImage";


    /**
     * Index 0 is an empty string so that ATTR_NAMES[code] returns the name for a code; for
     * example, ATTR_NAMES[IATTR_HINT] is ATTR_NAMES[34], which is "hint". The array holds 71
     * entries, one more than IATTR_CLEAR_IMG.
     */
    String[] ATTR_NAMES = new String[]{"", ATTR_WIDTH, ATTR_HEIGHT, ATTR_WEIGHT, ATTR_WEIGHT_ADD
            , ATTR_GRAVITY, ATTR_PLATFORM, ATTR_LEFT_MARGIN, ATTR_TOP_MARGIN, ATTR_RIGHT_MARGIN, ATTR_BOTTOM_MARGIN
            , ATTR_START_MARGIN, ATTR_END_MARGIN
            , ATTR_MIN_WIDTH, ATTR_MIN_HEIGHT, ATTR_MAX_WIDTH, ATTR_MAX_HEIGHT, ATTR_ID, ATTR_NAME
            , ATTR_CLICK_LISTENER, ATTR_MOUSE_MOVE_LISTENER, ATTR_MOUSE_CLICK_LISTENER, ATTR_KEY_LISTENER, ATTR_FOCUS_LISTENER
            , ATTR_EDIT_LISTENER, ATTR_CURSOR
            , ATTR_FONT_SIZE, ATTR_FONT_STYLE, ATTR_TEXT, ATTR_FOREGROUND
            , ATTR_DEFAULT_TEXT_COLOR, ATTR_BACKGROUND, ATTR_VERTICAL_ALIGMENT, ATTR_HORIZONTAL_ALIGMENT
            , ATTR_HINT, ATTR_LINES, ATTR_VERTICAL, ATTR_EMPTY_BACK, ATTR_INPUT_TYPE, ATTR_ICON_SIZE
            , ATTR_TEST_DATA, ATTR_PEN_WIDTH, ATTR_BLANK_WIDTH, ATTR_IMG, ATTR_IMG_MODE
            , ATTR_NORMAL, ATTR_DISABLE, ATTR_PRESSED, ATTR_HOVERD
            , ATTR_CHECKED, ATTR_ENABLE, ATTR_TEXT_NORMAL, ATTR_TEXT_DISABLE
            , ATTR_TEXT_PRESSED, ATTR_TEXT_HOVERD
            , ATTR_BORDER_SIZE, ATTR_BORDER_COLOR
            , ATTR_X_MARGIN, ATTR_Y_MARGIN, ATTR_ITEM_WIDTH, ATTR_ITEM_HEIGHT
            , ATTR_MAX_LENGTH, ATTR_VIEW_CENTER, ATTR_PAINTER
            , ATTR_TEXT_BIND, ATTR_BACK_GROUND_IMG_BIND, ATTR_VIEW_HIDE
            , ATTR_CLEAR_TEXT, ATTR_FILTER, ATTR_FACTORY
            , ATTR_CLEAR_IMG
    };

    /**
     * These strings have no attribute code and do not appear in ATTR_NAMES.
     */
    String TRUE = "true";
    String FALSE = "false";
    String WRAP_CONTENT = "wrap_content";
    String MATCH_PARENT = "match_parent";
    /**
     * Built by concatenation, so MATCH_PARENT_HEIGHT is "match_parent_height" and
     * MATCH_PARENT_WIDTH is "match_parent_width". Both are still compile-time constants, so they
     * remain usable as switch labels.
     */
    String MATCH_PARENT_HEIGHT = MATCH_PARENT + "_height";
    String MATCH_PARENT_WIDTH = MATCH_PARENT + "_width";

    String LEFT = "left";
    String RIGHT = "right";
    String CENTER = "center";
    String TOP = "top";
    String BOTTOM = "bottom";
    /**
     * Likewise, these evaluate to "center_vertical" and "center_horizontal".
     */
    String CENTER_VERTICAL = CENTER + "_vertical";
    String CENTER_HORIZONTAL = CENTER + "_horizontal";

    String NIGHT_PATCH = "9patch";
    String SCALE = "scale";
    String TILING = "tiling";

    String BOLD = "bold";
    String PLAIN = "plain";
    String ITALIC = "italic";

    String DEFAULT_CURSOR = "default";
    String HAND_CURSOR = "hand";
    /**
     * TEXT_CURSOR and INPUT_TYPE_TEXT share the string "text" with ATTR_TEXT, so a bare "text"
     * cannot by itself tell which group it belongs to.
     */
    String TEXT_CURSOR = "text";

    String INPUT_TYPE_NUMBER = "number";
    String INPUT_TYPE_DOUBLE = "double";
    String INPUT_TYPE_TEXT = "text";
    String INPUT_TYPE_IP = "ip";

    String PLATFORM_ALL = "all";
    String PLATFORM_ANDROID = "android";
    String PLATFORM_PRE_VIEW = "preView";
    String PLATFORM_J2SE = "j2se";

    /**
     * This is the only abstract method. ViewReader.readView calls it with itself as the reader and
     * returns the result directly, so a null return passes through unchanged. extralArg is
     * whatever the caller gave ViewReader, which passes it on without a null check, so it may be
     * null.
     */
    IView readView(IViewReader reader, IntUiElement uiElement, UiReaderArg extralArg);
}
