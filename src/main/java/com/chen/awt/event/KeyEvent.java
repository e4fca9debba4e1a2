package com.chen.awt.event;

/**
 * Wraps an android.view.KeyEvent behind an AWT-style API. The VK_ constants are compared directly
 * against the Android key code returned by getKeyCode. Several of them share a value, so a code
 * does not identify a single constant.
 */
public class KeyEvent {

	private static final String TAG = "KeyEvent";

	/**
	 * This is the largest char value, 0xFFFF. It is not used by the code shown here.
	 */
	public static final char CHAR_UNDEFINED = 65535;

	/**
	 * KEY_FIRST..KEY_LAST bound the ids that getID can return for down and up. getID never
	 * produces KEY_TYPED.
	 */
	public static final int KEY_FIRST = 400;

	public static final int KEY_TYPED = 400;

	public static final int KEY_PRESSED = 401;

	public static final int KEY_RELEASED = 402;

	public static final int KEY_LAST = 402;

	public static final int KEY_LOCATION_UNKNOWN = 0;

	public static final int KEY_LOCATION_STANDARD = 1;

	public static final int KEY_LOCATION_LEFT = 2;

	public static final int KEY_LOCATION_RIGHT = 3;

	public static final int KEY_LOCATION_NUMPAD = 4;
	
	/**
	* Constant for the non-numpad digit-0 key.
	*/
	public final static int VK_0 = 7;
	
	/**
	* Constant for the non-numpad digit-1 key.
	*/
	public final static int VK_1 = 8;
	
	/**
	* Constant for the non-numpad digit-2 key.
	*/
	public final static int VK_2 = 9;
	
	/**
	* Constant for the non-numpad digit-3 key.
	*/
	public final static int VK_3 = 10;
	
	/**
	* Constant for the non-numpad digit-4 key.
	*/
	public final static int VK_4 = 11;
	
	/**
	* Constant for the non-numpad digit-5 key.
	*/
	public final static int VK_5 = 12;
	
	/**
	* Constant for the non-numpad digit-6 key.
	*/
	public final static int VK_6 = 13;
	
	/**
	* Constant for the non-numpad digit-7 key.
	*/
	public final static int VK_7 = 14;
	
	/**
	* Constant for the non-numpad digit-8 key.
	*/
	public final static int VK_8 = 15;
	
	/**
	* Constant for the non-numpad digit-9 key.
	*/
	public final static int VK_9 = 16;
	
	/**
	* Constant for the letter A key.
	*/
	public final static int VK_A = 29;
	
	/**
	* Constant for the letter B key.
	*/
	public final static int VK_B = 30;
	
	/**
	* Constant for the letter C key.
	*/
	public final static int VK_C = 31;
	
	/**
	* Constant for the letter D key.
	*/
	public final static int VK_D = 32;
	
	/**
	* Constant for the letter E key.
	*/
	public final static int VK_E = 33;
	
	/**
	* Constant for the letter F key.
	*/
	public final static int VK_F = 34;
	
	/**
	* Constant for the letter G key.
	*/
	public final static int VK_G = 35;
	
	/**
	* Constant for the letter H key.
	*/
	public final static int VK_H = 36;
	
	/**
	* Constant for the letter I key.
	*/
	public final static int VK_I = 37;
	
	/**
	* Constant for the letter J key.
	*/
	public final static int VK_J = 38;
	
	/**
	* Constant for the letter K key.
	*/
	public final static int VK_K = 39;
	
	/**
	* Constant for the letter L key.
	*/
	public final static int VK_L = 40;
	
	/**
	* Constant for the letter M key.
	*/
	public final static int VK_M = 41;
	
	/**
	* Constant for the letter N key.
	*/
	public final static int VK_N = 42;
	
	/**
	* Constant for the letter O key.
	*/
	public final static int VK_O = 43;
	
	/**
	* Constant for the letter P key.
	*/
	public final static int VK_P = 44;
	
	/**
	* Constant for the letter Q key.
	*/
	public final static int VK_Q = 45;
	
	/**
	* Constant for the letter R key.
	*/
	public final static int VK_R = 46;
	
	/**
	* Constant for the letter S key.
	*/
	public final static int VK_S = 47;
	
	/**
	* Constant for the letter T key.
	*/
	public final static int VK_T = 48;
	
	/**
	* Constant for the letter U key.
	*/
	public final static int VK_U = 49;
	
	/**
	* Constant for the letter V key.
	*/
	public final static int VK_V = 50;
	
	/**
	* Constant for the letter W key.
	*/
	public final static int VK_W = 51;
	
	/**
	* Constant for the letter X key.
	*/
	public final static int VK_X = 52;
	
	/**
	* Constant for the letter Y key.
	*/
	public final static int VK_Y = 53;
	
	/**
	* Constant for the letter Z key.
	*/
	public final static int VK_Z = 54;

	/**
	* Constant for the Cancel key.
	*/
	public final static int VK_CANCEL = 3;

	/**
	* Constant for the Clear key.
	*/
	public final static int VK_CLEAR = android.view.KeyEvent.KEYCODE_CLEAR;
	
	/**
	* Constant for the Comma &quot;<code>,</code>&quot; key.
	*/
	public final static int VK_COMMA = 55;
	
	/**
	* Constant for the Period &quot;<code>.</code>&quot; key.
	*/
	public final static int VK_PERIOD = 56;
	
	/**
	* Constant for the Alt modifier key.
	*/
	public final static int VK_ALT = 57;
	
	/**
	* Constant for the Shift modifier key.
	*/
	public final static int VK_SHIFT = 59;
	
	/**
	* Constant for the Tab key.
	*/
	public final static int VK_TAB = 61;
	
	/**
	* Constant for the Space key.
	*/
	public final static int VK_SPACE = 62;
	
	/**
	* Constant for the Enter key.
	*/
	public final static int VK_ENTER = 66;
	
	/**
	* Constant for the Backspace key.
	*/
	public final static int VK_BACK_SPACE = 67;
	
	/**
	* Constant for the Minus &quot;<code>-</code>&quot; key.
	*/
	public final static int VK_MINUS = 69;
	
	/**
	* Constant for the Equals &quot;<code>=</code>&quot; key.
	*/
	public final static int VK_EQUALS = 70;
	
	/**
	* Constant for the Open Bracket &quot;<code>[</code>&quot; key.
	*/
	public final static int VK_OPEN_BRACKET = 71;
	
	/**
	* Constant for the Close Bracket &quot;<code>]</code>&quot; key.
	*/
	public final static int VK_CLOSE_BRACKET = 72;
	
	/**
	* Constant for the Back Slash &quot;<code>\</code>&quot; key.
	*/
	public final static int VK_BACK_SLASH = 73;
	
	/**
	* Constant for the Semicolon &quot;<code>;</code>&quot; key.
	*/
	public final static int VK_SEMICOLON = 74;
	
	/**
	* Constant for the Quote &quot;<code>'</code>&quot; key.
	*/
	public final static int VK_QUOTE = 222;
	
	/**
	* Constant for the Slash &quot;<code>/</code>&quot; key.
	*/
	public final static int VK_SLASH = 76;
	
	/**
	* Constant for the Page Up key.
	*/
	public final static int VK_PAGE_UP = 92;
	
	/**
	* Constant for the Page Down key.
	*/
	public final static int VK_PAGE_DOWN = 93;
	
	/**
	* Constant for the Separator key (comma on the number keypad).
	*/
	public final static int VK_SEPARATOR = 108;
	
	/**
	* Alternate spelling of {@link #VK_SEPARATOR}.
	*/
	public final static int VK_SEPARATER = VK_SEPARATOR;
	
	/**
	* Constant for the Subtract key (minus on the number keypad).
	*/
	public final static int VK_SUBTRACT = android.view.KeyEvent.KEYCODE_NUMPAD_SUBTRACT;
	
	/**
	* Constant for the Decimal key (period on the number keypad).
	*/
	public final static int VK_DECIMAL = 110;
	
	/**
	* Constant for the Escape key.
	*/
	public final static int VK_ESCAPE = 111;
	
	/**
	* Constant for the Delete Key.
	*/
	public final static int VK_DELETE = 112;
	
	/**
	* Constant for the Control modifier key.
	*/
	public final static int VK_CONTROL = 113;
	
	/**
	* Constant for the Caps Lock key.
	*/
	public final static int VK_CAPS_LOCK = 115;
	
	/**
	* Constant for the Meta modifier key.
	*/
	public final static int VK_META = 117;
	
	/**
	* Constant for the Help key.
	*/
	public final static int VK_HELP = android.view.KeyEvent.KEYCODE_HELP;
	
	/**
	* Constant for the Pause key.
	*/
	public final static int VK_PAUSE = 127;
	
	/**
	* Constant for the numeric keypad <b>0</b> key.
	*/
	public final static int VK_NUMPAD0 = 144;
	
	/**
	* Constant for the numeric keypad <b>1</b> key.
	*/
	public final static int VK_NUMPAD1 = 145;
	
	/**
	* Constant for the numeric keypad <b>2</b> key.
	*/
	public final static int VK_NUMPAD2 = 146;
	
	/**
	* Constant for the numeric keypad <b>3</b> key.
	*/
	public final static int VK_NUMPAD3 = 147;
	
	/**
	* Constant for the numeric keypad <b>4</b> key.
	*/
	public final static int VK_NUMPAD4 = 148;
	
	/**
	* Constant for the numeric keypad <b>5</b> key.
	*/
	public final static int VK_NUMPAD5 = 149;
	
	/**
	* Constant for the numeric keypad <b>6</b> key.
	*/
	public final static int VK_NUMPAD6 = 150;
	
	/**
	* Constant for the numeric keypad <b>7</b> key.
	*/
	public final static int VK_NUMPAD7 = 151;
	
	/**
	* Constant for the numeric keypad <b>8</b> key.
	*/
	public final static int VK_NUMPAD8 = 152;
	
	/**
	* Constant for the numeric keypad <b>9</b> key.
	*/
	public final static int VK_NUMPAD9 = 153;
	
	/**
	* Constant for the numeric keypad <b>*</b> key.
	*/
	public final static int VK_MULTIPLY = 155;
	
	/**
	* Constant for the numeric keypad <b>+</b> key.
	*/
	public final static int VK_ADD = 157;
	
	/**
	* Constant for the numeric keypad <b>/</b> key.
	*/
	public final static int VK_DIVIDE = 154;
	
	/**
	* Constant for the Num Lock key.
	*/
	public final static int VK_NUM_LOCK = 143;
	
	/**
	* Constant for the Scroll Lock key.
	*/
	public final static int VK_SCROLL_LOCK = android.view.KeyEvent.KEYCODE_SCROLL_LOCK;

	/**
	* Constant for the F1 function key.
	*/
	public final static int VK_F1 = 131;

	/**
	* Constant for the F2 function key.
	*/
	public final static int VK_F2 = 132;

	/**
	* Constant for the F3 function key.
	*/
	public final static int VK_F3 = 133;

	/**
	* Constant for the F4 function key.
	*/
	public final static int VK_F4 = 134;

	/**
	* Constant for the F5 function key.
	*/
	public final static int VK_F5 = 135;

	/**
	* Constant for the F6 function key.
	*/
	public final static int VK_F6 = 136;

	/**
	* Constant for the F7 function key.
	*/
	public final static int VK_F7 = 137;

	/**
	* Constant for the F8 function key.
	*/
	public final static int VK_F8 = 138;

	/**
	* Constant for the F9 function key.
	*/
	public final static int VK_F9 = 139;

	/**
	* Constant for the F10 function key.
	*/
	public final static int VK_F10 = 140;

	/**
	* Constant for the F11 function key.
	*/
	public final static int VK_F11 = 141;

	/**
	* Constant for the F12 function key.
	*/
	public final static int VK_F12 = 142;

	/**
	* Constant for the F13 function key.
	*/
	public final static int VK_F13 = 61440;

	/**
	* Constant for the F14 function key.
	*/
	public final static int VK_F14 = 61441;

	/**
	* Constant for the F15 function key.
	*/
	public final static int VK_F15 = 61442;

	/**
	* Constant for the F16 function key.
	*/
	public final static int VK_F16 = 61443;

	/**
	* Constant for the F17 function key.
	*/
	public final static int VK_F17 = 61444;

	/**
	* Constant for the F18 function key.
	*/
	public final static int VK_F18 = 61445;

	/**
	* Constant for the F19 function key.
	*/
	public final static int VK_F19 = 61446;

	/**
	* Constant for the F20 function key.
	*/
	public final static int VK_F20 = 61447;

	/**
	* Constant for the F21 function key.
	*/
	public final static int VK_F21 = 61448;

	/**
	* Constant for the F22 function key.
	*/
	public final static int VK_F22 = 61449;

	/**
	* Constant for the F23 function key.
	*/
	public final static int VK_F23 = 61450;

	/**
	* Constant for the F24 function key.
	*/
	public final static int VK_F24 = 61451;

	/**
	* Constant for the Print Screen key.
	*/
	public final static int VK_PRINTSCREEN = -1;

	/**
	* Constant for the Insert key.
	*/
	public final static int VK_INSERT = 124;

	/**
	* Constant for the Back Quote key.
	*/
	public final static int VK_BACK_QUOTE = 192;

	/**
	* Constant for the numeric keypad Up arrow key.
	*/
	public final static int VK_KP_UP = 224;

	/**
	* Constant for the numeric keypad Down arrow key.
	*/
	public final static int VK_KP_DOWN = 225;

	/**
	* Constant for the numeric keypad Left arrow key.
	*/
	public final static int VK_KP_LEFT = 226;

	/**
	* Constant for the numeric keypad Right arrow key.
	*/
	public final static int VK_KP_RIGHT = 227;

	/**
	* Constant for the dead grave accent key.
	*/
	public final static int VK_DEAD_GRAVE = 128;
	
	/**
	* Constant for the ´ key.
	*/
	public final static int VK_DEAD_ACUTE = 129;
	
	/**
	* Constant for the ^ key.
	*/
	public final static int VK_DEAD_CIRCUMFLEX = 130;
	
	/**
	* Constant for the ~ key.
	*/
	public final static int VK_DEAD_TILDE = 131;
	
	/**
	* Constant for the ¯ key.
	*/
	public final static int VK_DEAD_MACRON = 132;
	
	/**
	* Constant for the ˘ key.
	*/
	public final static int VK_DEAD_BREVE = 133;
	
	/**
	* Constant for the ˙ key.
	*/
	public final static int VK_DEAD_ABOVEDOT = 134;
	
	/**
	* Constant for the ¨ key.
	*/
	public final static int VK_DEAD_DIAERESIS = 135;
	
	/**
	* Constant for the ˚ key.
	*/
	public final static int VK_DEAD_ABOVERING = 136;
	
	/**
	* Constant for the dead double acute key.
	*/
	public final static int VK_DEAD_DOUBLEACUTE = 137;
	
	/**
	* Constant for the ˇ key.
	*/
	public final static int VK_DEAD_CARON = 138;
	
	/**
	* Constant for the ¸ key.
	*/
	public final static int VK_DEAD_CEDILLA = 139;
	
	/**
	* Constant for the ˛ key.
	*/
	public final static int VK_DEAD_OGONEK = 140;
	
	/**
	* Constant for the Iota (Greek letter) key.
	*/
	public final static int VK_DEAD_IOTA = 141;
	
	/**
	* Constant for the ゛ (Japanese Katakana
	* voice sound mark) key.
	*/
	public final static int VK_DEAD_VOICED_SOUND = 142;
	
	/**
	* Constant for the ゜ (Japanese Katakana
	* semivoiced sound mark) key.
	*/
	public final static int VK_DEAD_SEMIVOICED_SOUND = 143;
	
	/**
	* Constant for the &quot; key.
	*/
	public final static int VK_QUOTEDBL = 152;
	
	/**
	* Constant for the &lt; key.
	*/
	public final static int VK_LESS = 153;
	
	/**
	* Constant for the &gt; key.
	*/
	public final static int VK_GREATER = 160;
	
	/**
	* Constant for the { key.
	*/
	public final static int VK_BRACELEFT = 161;
	
	/**
	* Constant for the } key.
	*/
	public final static int VK_BRACERIGHT = 162;
	
	/**
	* Constant for the &amp; key.
	*/
	public final static int VK_AMPERSAND = 150;
	
	/**
	* Constant for the * key.
	*/
	public final static int VK_ASTERISK = 151;
	
	/**
	* Constant for the ( key.
	*/
	public final static int VK_LEFT_PARENTHESIS = 519;
	
	/**
	* Constant for the ) key.
	*/
	public final static int VK_RIGHT_PARENTHESIS = 522;
	
	/**
	* Constant for the ! key.
	*/
	public final static int VK_EXCLAMATION_MARK = 517;

	/**
	* Constant for the ¡ key.
	*/
	public final static int VK_INVERTED_EXCLAMATION_MARK = 518;

	/**
	* Constant for the : key.
	*/
	public final static int VK_COLON = 513;

	/**
	* Constant for the ^ key.
	*/
	public final static int VK_CIRCUMFLEX = 514;

	/**
	* Constant for the $ key.
	*/
	public final static int VK_DOLLAR = 515;

	/**
	* Constant for the Euro currency sign key.
	*/
	public final static int VK_EURO_SIGN = 516;

	/**
	* Constant for the Microsoft Windows
	* <code>Windows</code> key.
	*/
	public final static int VK_WINDOWS = 524;

	/**
	* Constant for the Microsoft Windows Context Menu key.
	* This key is used to open the context-sensitive menu.
	*/
	public final static int VK_CONTEXT_MENU = 525;

	/**
	* Constant for the # key.
	*/
	public final static int VK_NUMBER_SIGN = 520;

	/**
	* Constant for the + key.
	*/
	public final static int VK_PLUS = 521;

	/**
	* Constant for the @ key.
	*/
	public final static int VK_AT = 512;

	/**
	* Constant for the _ key.
	*/
	public final static int VK_UNDERSCORE = 523;
	
	/**
	* Constant for the Final mode key.
	*/
	public final static int VK_FINAL = 0x0018;
	
	/**
	* Constant for the Convert function key.
	*/
	public final static int VK_CONVERT = android.view.KeyEvent.KEYCODE_HENKAN;
	
	/**
	* Constant for the Don't Convert function key.
	*/
	public final static int VK_NONCONVERT = 0x001D;
	
	/**
	* Constant for the Accept or Commit function key.
	*/
	public final static int VK_ACCEPT = 0x001E;
	
	/**
	* Constant for the Mode Change function key.
	*/
	public final static int VK_MODECHANGE = 0x001F;

	/**
	* Constant for the Kana key.
	*/
	public final static int VK_KANA = 21;

	/**
	* Constant for the Kanji key.
	*/
	public final static int VK_KANJI = 25;
	
	/**
	* Constant for the Home key.
	*/
	public final static int VK_HOME = 0x007A;
	
	/**
	* Constant for the End key.
	*/
	public final static int VK_END = 0x007B;
	
	/**
	* Constant for the Left key.
	*/
	public final static int VK_LEFT = 0x0015;
	
	/**
	* Constant for the Up key.
	*/
	public final static int VK_UP = 0x0013;
	
	/**
	* Constant for the Right key.
	*/
	public final static int VK_RIGHT = 0x0016;
	
	/**
	* Constant for the Down key.
	*/
	public final static int VK_DOWN = 0x0014;
	
	/**
	* The Alphanumeric mode key used on Asian keyboards.
	*/
	public final static int VK_ALPHANUMERIC = 0x00F0;
	
	/**
	* The Katakana mode key used on Asian keyboards.
	*/
	public final static int VK_KATAKANA = 0x00F1;
	
	/**
	* The Hiragana mode key used on Asian keyboards.
	*/
	public final static int VK_HIRAGANA = 0x00F2;
	
	/**
	* The Full-Width Characters mode key used on Asian keyboards.
	*/
	public final static int VK_FULL_WIDTH = 0x00F3;
	
	/**
	* The Half-Width Characters mode key used on Asian keyboards.
	*/
	public final static int VK_HALF_WIDTH = 0x00F4;
	
	/**
	* The Roman Characters mode key used on Asian keyboards.
	*/
	public final static int VK_ROMAN_CHARACTERS = 0x00F5;
	
	/**
	* Constant for the All Candidates function key.
	*/
	public final static int VK_ALL_CANDIDATES = 0x0100;
	
	/**
	* Constant for the Previous Candidate function key.
	*/
	public final static int VK_PREVIOUS_CANDIDATE = 0x0101;

	/**
	* Constant for the Code Input function key.
	*/
	public final static int VK_CODE_INPUT = 0x0102;

	/**
	* Constant for the Japanese-Katakana function key.
	*/
	public final static int VK_JAPANESE_KATAKANA = android.view.KeyEvent.KEYCODE_KATAKANA_HIRAGANA;

	/**
	* Constant for the Japanese-Hiragana function key.
	*/
	public final static int VK_JAPANESE_HIRAGANA = 0x0104;

	/**
	* Constant for the Japanese-Roman function key.
	*/
	public final static int VK_JAPANESE_ROMAN = 0x0105;

	/**
	* Constant for the locking Kana function key.
	*/
	public final static int VK_KANA_LOCK = 0x0106;	

	/**
	* Constant for the input method on/off key.
	*/
	public final static int VK_INPUT_METHOD_ON_OFF = 0x0107;
   
	/**
	* Constant for the Cut function key.
	*/
	public final static int VK_CUT = 0xFFD1;

	/**
	* Constant for the Copy function key.
	*/
	public final static int VK_COPY = 0xFFCD;
	
	/**
	* Constant for the Paste function key.
	*/
	public final static int VK_PASTE = 0xFFCF;
	
	/**
	* Constant for the Undo function key.
	*/
	public final static int VK_UNDO = 0xFFCB;

	/**
	* Constant for the Again function key.
	*/
	public final static int VK_AGAIN = 0xFFC9;

	/**
	* Constant for the Find function key.
	*/
	public final static int VK_FIND = 0xFFD0;
	
	/**
	* Constant for the Props function key.
	*/
	public final static int VK_PROPS = 0xFFCA;

	/**
	* Constant for the Stop function key.
	*/
	public final static int VK_STOP = 0xFFC8;
	
	/**
	* Constant for the Compose function key.
	*/
	public final static int VK_COMPOSE = 0xFF20;

	/**
	* Constant for the AltGraph function key.
	*/
	public final static int VK_ALT_GRAPH = 0xFF7E;

	/**
	* Constant for the Begin key.
	*/
	public final static int VK_BEGIN = 0xFF58;

	/**
	* This value is used to indicate that the keyCode is unknown.
	*/
	public final static int VK_UNDEFINED = 0x0;

	/**
	 * The wrapped event is read on every call and never replaced, so all getters reflect it.
	 */
	private final android.view.KeyEvent keyEvent;	
	/**
	 * This flag lives only in this wrapper. Setting it does not change the wrapped Android event.
	 */
	private boolean consumed;

	/**
	 * The constructor does not check its argument, so a null event makes every getter throw
	 * NullPointerException.
	 */
	public KeyEvent(android.view.KeyEvent keyEvent) {
		this.keyEvent = keyEvent;
		consumed = false;
	}

	/**
	 * Returns the integer keyCode associated with the key in this event.
	 */
	public int getKeyCode() {
		// This is the raw Android key code, not translated. Compare it against the VK_ constants,
		// not against AWT values.
		return keyEvent.getKeyCode();
	}
	
	/**
	 * This can only be set, never cleared. Repeated calls have no further effect.
	 */
	public void consume() {
        consumed = true;
    }
	
	public boolean isConsumed() {
		return consumed;
	}

	/**
	 * Maps the Android action to an event id. Down and up become KEY_PRESSED and KEY_RELEASED.
	 * ACTION_MULTIPLE becomes 0, which lies outside KEY_FIRST..KEY_LAST. Any other action value is
	 * passed through unchanged, so callers should not assume the result is always 401 or 402.
	 */
	public int getID() {
		switch (keyEvent.getAction()) {
		case android.view.KeyEvent.ACTION_DOWN:
			return KEY_PRESSED;
		case android.view.KeyEvent.ACTION_UP:
			return KEY_RELEASED;
		case android.view.KeyEvent.ACTION_MULTIPLE:
			return 0;
		default:
			return keyEvent.getAction();
		}
	}

	/**
	 * This is the Android event time, which is on the uptime clock in milliseconds. It is not
	 * wall-clock time and should not be compared with System.currentTimeMillis().
	 */
	public long getWhen() {
		return keyEvent.getEventTime();
	}

	public boolean isAltDown() {
		return keyEvent.isAltPressed();
	}

	public boolean isControlDown() {
		return keyEvent.isCtrlPressed();
	}

	public boolean isShiftDown() {
		return keyEvent.isShiftPressed();
	}

	/**
	 * This returns Android meta-state flags unchanged. The bits do not follow the AWT modifier
	 * mask layout.
	 */
	public int getModifiers() {
		return keyEvent.getModifiers();
	}

	/**
	 * Turns a key code into a display name. The checks run in a fixed order: the digit range 7..16
	 * first, then the letter range 29..54, then the switch, then the fallbacks in default. A code
	 * shared by several constants gets the name from whichever check matches first. For example,
	 * VK_NONCONVERT is 0x1D, which equals VK_A, so it yields "A". Never returns null: every path
	 * assigns a non-null string.
	 */
	public static String getKeyText(int keyCode) {
		String keyText = "";
		if (keyCode >= VK_0 && keyCode <= VK_9) {
			// The digit keys are contiguous from VK_0 = 7. For VK_3 = 10, the result is 10 +
			// '0'(48) - 7 = 51, which is '3'.
			keyText = String.valueOf((char) (keyCode + '0' - VK_0));
		} else if (keyCode >= VK_A && keyCode <= VK_Z) {
			// The letters are contiguous from VK_A = 29. For VK_Q = 45, the result is 45 + 'A'(65)
			// - 29 = 81, which is 'Q'. Only upper case is ever produced.
			keyText = String.valueOf((char) (keyCode + 'A' - VK_A));
		} else {
			// Java rejects duplicate case labels, so each constant value can appear here only
			// once. Constants that share a value with one listed here get that entry's name. For
			// example, VK_AMPERSAND is 150, the same as VK_NUMPAD6.
			switch (keyCode) {
			case VK_ENTER:
				keyText = "Enter";
				break;
			case VK_BACK_SPACE:
				keyText = "Backspace";
				break;
			case VK_TAB:
				keyText = "Tab";
				break;
			case VK_CANCEL:
				keyText = "Cancel";
				break;
			case VK_CLEAR:
				keyText = "Clear";
				break;
			case VK_SHIFT:
				keyText = "Shift";
				break;
			case VK_CONTROL:
				keyText = "Control";
				break;
			case VK_ALT:
				keyText = "Alt";
				break;
			case VK_PAUSE:
				keyText = "Pause";
				break;
			case VK_CAPS_LOCK:
				keyText = "Caps Lock";
				break;
			case VK_ESCAPE:
				keyText = "Escape";
				break;
			case VK_SPACE:
				keyText = "Space";
				break;
			case VK_PAGE_UP:
				keyText = "Page Up";
				break;
			case VK_PAGE_DOWN:
				keyText = "Page Down";
				break;
			case VK_END:
				keyText = "End";
				break;
			case VK_HOME:
				keyText = "Home";
				break;
			case VK_LEFT:
				keyText = "Left";
				break;
			case VK_UP:
				keyText = "Up";
				break;
			case VK_RIGHT:
				keyText = "Right";
				break;
			case VK_DOWN:
				keyText = "Down";
				break;
			case VK_COMMA:
				keyText = "Comma";
				break;
			case VK_PERIOD:
				keyText = "Period";
				break;
			case VK_SLASH:
				keyText = "Slash";
				break;
			case VK_SEMICOLON:
				keyText = "Semicolon";
				break;
			case VK_EQUALS:
				keyText = "Equals";
				break;
			case VK_OPEN_BRACKET:
				keyText = "Open Bracket";
				break;
			case VK_BACK_SLASH:
				keyText = "Back Slash";
				break;
			case VK_CLOSE_BRACKET:
				keyText = "Close Bracket";
				break;
			case VK_MINUS:
				keyText = "Minus";
				break;
			// numpad numeric keys handled below
			case VK_MULTIPLY:
				keyText = "NumPad *";
				break;
			case VK_ADD:
				keyText = "NumPad +";
				break;
			case VK_SEPARATOR:
				keyText = "NumPad ,";
				break;
			case VK_SUBTRACT:
				keyText = "NumPad -";
				break;
			case VK_DECIMAL:
				keyText = "NumPad .";
				break;
			case VK_DIVIDE:
				keyText = "NumPad /";
				break;
			case VK_DELETE:
				keyText = "Delete";
				break;
			case VK_NUM_LOCK:
				keyText = "Num Lock";
				break;
			case VK_SCROLL_LOCK:
				keyText = "Scroll Lock";
				break;
			case VK_F1:
				keyText = "F1";
				break;
			case VK_F2:
				keyText = "F2";
				break;
			case VK_F3:
				keyText = "F3";
				break;
			case VK_F4:
				keyText = "F4";
				break;
			case VK_F5:
				keyText = "F5";
				break;
			case VK_F6:
				keyText = "F6";
				break;
			case VK_F7:
				keyText = "F7";
				break;
			case VK_F8:
				keyText = "F8";
				break;
			case VK_F9:
				keyText = "F9";
				break;
			case VK_F10:
				keyText = "F10";
				break;
			case VK_F11:
				keyText = "F11";
				break;
			case VK_F12:
				keyText = "F12";
				break;
			case VK_F13:
				keyText = "F13";
				break;
			case VK_F14:
				keyText = "F14";
				break;
			case VK_F15:
				keyText = "F15";
				break;
			case VK_F16:
				keyText = "F16";
				break;
			case VK_F17:
				keyText = "F17";
				break;
			case VK_F18:
				keyText = "F18";
				break;
			case VK_F19:
				keyText = "F19";
				break;
			case VK_F20:
				keyText = "F20";
				break;
			case VK_F21:
				keyText = "F21";
				break;
			case VK_F22:
				keyText = "F22";
				break;
			case VK_F23:
				keyText = "F23";
				break;
			case VK_F24:
				keyText = "F24";
				break;
			// VK_PRINTSCREEN is -1, so this case is what keeps -1 out of the negative hex text
			// produced in default.
			case VK_PRINTSCREEN:
				keyText = "Print Screen";
				break;
			case VK_INSERT:
				keyText = "Insert";
				break;
			case VK_HELP:
				keyText = "Help";
				break;
			case VK_META:
				keyText = "Meta";
				break;
			case VK_BACK_QUOTE:
				keyText = "Back Quote";
				break;
			case VK_QUOTE:
				keyText = "Quote";
				break;
			// The keypad arrows share their names with the plain arrows, so the two cannot be told
			// apart by text.
			case VK_KP_UP:
				keyText = "Up";
				break;
			case VK_KP_DOWN:
				keyText = "Down";
				break;
			case VK_KP_LEFT:
				keyText = "Left";
				break;
			case VK_KP_RIGHT:
				keyText = "Right";
				break;
			// the other dead keys share their codes with F1 to Num Lock
			case VK_DEAD_GRAVE:
				keyText = "Dead Grave";
				break;
			case VK_DEAD_ACUTE:
				keyText = "Dead Acute";
				break;
			case VK_DEAD_CIRCUMFLEX:
				keyText = "Dead Circumflex";
				break;
			case VK_AMPERSAND:
				keyText = "Ampersand";
				break;
			case VK_ASTERISK:
				keyText = "Asterisk";
				break;
			case VK_QUOTEDBL:
				keyText = "Double Quote";
				break;
			case VK_LESS:
				keyText = "Less";
				break;
 			case VK_GREATER:
				keyText = "Greater";
				break;
			case VK_BRACELEFT:
				keyText = "Left Brace";
				break;
			case VK_BRACERIGHT:
				keyText = "Right Brace";
				break;

			case VK_AT:
				keyText = "At";
				break;
			case VK_COLON:
				keyText = "Colon";
				break;
			case VK_CIRCUMFLEX:
				keyText = "Circumflex";
				break;
			case VK_DOLLAR:
				keyText = "Dollar";
				break;
			case VK_EURO_SIGN:
				keyText = "Euro";
				break;
			case VK_EXCLAMATION_MARK:
				keyText = "Exclamation Mark";
				break;
			case VK_INVERTED_EXCLAMATION_MARK:
				keyText = "Inverted Exclamation Mark";
				break;
			case VK_LEFT_PARENTHESIS:
				keyText = "Left Parenthesis";
				break;
			case VK_NUMBER_SIGN:
				keyText = "Number Sign";
				break;
			case VK_PLUS:
				keyText = "Plus";
				break;
			case VK_RIGHT_PARENTHESIS:
				keyText = "Right Parenthesis";
				break;
			case VK_UNDERSCORE:
				keyText = "Underscore";
				break;

			case VK_WINDOWS:
				keyText = "Windows";
				break;
			case VK_CONTEXT_MENU:
				keyText = "Context Menu";
				break;

			case VK_FINAL:
				keyText = "Final";
				break;
			case VK_CONVERT:
				keyText = "Convert";
				break;
			case VK_NONCONVERT:
				keyText = "No Convert";
				break;
			case VK_MODECHANGE:
				keyText = "Mode Change";
				break;
			case VK_KANJI:
				keyText = "Kanji";
				break;
			case VK_ALPHANUMERIC:
				keyText = "Alphanumeric";
				break;
			case VK_KATAKANA:
				keyText = "Katakana";
				break;
			case VK_HIRAGANA:
				keyText = "Hiragana";
				break;
			case VK_FULL_WIDTH:
				keyText = "Full-Width";
				break;
			case VK_HALF_WIDTH:
				keyText = "Half-Width";
				break;
			case VK_ROMAN_CHARACTERS:
				keyText = "Roman Characters";
				break;
			case VK_ALL_CANDIDATES:
				keyText = "All Candidates";
				break;
			case VK_PREVIOUS_CANDIDATE:
				keyText = "Previous Candidate";
				break;
			case VK_CODE_INPUT:
				keyText = "Code Input";
				break;
			case VK_JAPANESE_KATAKANA:
				keyText = "Japanese Katakana";
				break;
			case VK_JAPANESE_HIRAGANA:
				keyText = "Japanese Hiragana";
				break;
			case VK_JAPANESE_ROMAN:
				keyText = "Japanese Roman";
				break;
			case VK_KANA_LOCK:
				keyText = "Kana Lock";
				break;
			case VK_INPUT_METHOD_ON_OFF:
				keyText = "Input Method On/Off";
				break;

			case VK_CUT:
				keyText = "Cut";
				break;
			case VK_COPY:
				keyText = "Copy";
				break;
			case VK_PASTE:
				keyText = "Paste";
				break;
			case VK_UNDO:
				keyText = "Undo";
				break;
			case VK_AGAIN:
				keyText = "Again";
				break;
			case VK_FIND:
				keyText = "Find";
				break;
			case VK_PROPS:
				keyText = "Props";
				break;
			case VK_STOP:
				keyText = "Stop";
				break;

			case VK_COMPOSE:
				keyText = "Compose";
				break;
			case VK_ALT_GRAPH:
				keyText = "Alt Graph";
				break;

			case VK_BEGIN:
				keyText = "Begin";
				break;

			default:
				// This is reached only for codes no case matched. For 147, the result is 147 - 144
				// + '0' = '3', giving "NumPad-3".
				if (keyCode >= VK_NUMPAD0 && keyCode <= VK_NUMPAD9) {
					char c = (char) (keyCode - VK_NUMPAD0 + '0');
					keyText = "NumPad" + "-" + c;
				} else if ((keyCode & 0x1000000) != 0) {
					// flagged codes carry the character itself in the low bits
					char c = (char) (keyCode ^ 0x1000000);
					keyText = String.valueOf(c);
				} else {
					// Integer.toString with radix 16 gives lower-case hex with no padding, and a
					// leading minus sign for negatives. For 1000, this gives "Unknown keyCode:
					// 0x3e8".
					keyText = "Unknown" + " keyCode: 0x" + Integer.toString(keyCode, 16);
				}
			}
		}
		return keyText;
	}

}
