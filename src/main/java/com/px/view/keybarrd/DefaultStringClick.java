/*
 * Applies virtual-keyboard input to a text field. onClick treats the strings "clear" and "c" as
 * commands for wiping and deleting, and otherwise inserts the text at the caret, replacing any
 * selection. Each edit is built as a new string first, and an optional EditFilter can veto it by
 * returning false, which leaves the field untouched.
 */
package com.px.view.keybarrd;

import com.chen.iui.ITextField;
import com.chen.iui.listener.EditFilter;
import com.chen.util.Log;
import com.chen.util.StringTool;

/**
 * 
 * 输入法字符点击的默认实现
 * 
 */
public class DefaultStringClick {

	private static final String TAG = "DefaultStringClick";

	/**
	 * 点击了某个字符，不使用过滤器
	 *
	 * @param textField 输入容器
	 * @param str 待输入的文字
	 */
	public static void onClick(ITextField textField, String str) {
		onClick(textField, str, null);
	}
	
	/**
	 * 点击了删除
	 * @param textField
	 * @param text
	 * @param filter
	 */
	public static void onDelClick(ITextField textField, String text, EditFilter filter) {
		if (text.length() > 0) {
			try {
				// Selection bounds are clamped to the text length so the substrings below cannot
				// run past the end of the text.
				int selectStart = Math.min(text.length(), textField.getSelectionStart());
				int selectEnd = Math.min(text.length(), textField.getSelectionEnd());
				//删除一个字符
				if (selectStart == selectEnd) {
					if (selectStart > 0) {
						//空格删除前移
						if (text.charAt(selectStart - 1) == ' ') {
							// Example: with text "ab c" and the caret at 3, there is a space
							// before the caret, so the caret moves to 2. The "b" is removed,
							// giving "a c" with the caret at 1.
							selectStart--;
						}
						String newStr = text.substring(0, selectStart - 1) + text.substring(selectStart);
						if (filter == null || filter.checkChange(text, newStr)) {
							int newStart = Math.min(selectStart - 1, newStr.length());
							textField.setText(newStr);
							textField.setSelection(newStart, newStart);
						}
					}
				} 
				//删除选择的内容
				else {
					String newStr = text.substring(0, selectStart) + text.substring(selectEnd);
					if (filter == null || filter.checkChange(text, newStr)) {
						textField.setText(newStr);
						textField.setSelection(selectStart, selectStart);
					}
				}
			} catch (Throwable t) {
				Log.e(TAG, t);
			}
		}
	}

	/**
	 * 点击了某个字符
	 * @param textField
	 * @param str
	 * @param filter
	 */
	public static void onClick(ITextField textField, String str, EditFilter filter) {
		if (!StringTool.isEmpty(str)) {
			String text = textField.getText();
			// Because these two strings are commands, a lone "c" cannot be typed through this
			// method.
			if (str.equals("clear")) {
				if (text.length() > 0)
					textField.setText("");
			} else if (str.equals("c")) {
				onDelClick(textField, text, filter);
			} else {
				int selectStart = Math.min(text.length(), textField.getSelectionStart());
				int selectEnd = Math.min(text.length(), textField.getSelectionEnd());
				if (selectStart >= 0) {
					try {
						String newText = text.substring(0, selectStart) + str + text.substring(selectEnd);
						if (filter == null || filter.checkChange(text, newText)) {
							textField.setText(newText);
							// The caret goes after the inserted text: "12" with the caret at 1,
							// plus "5", gives "152" with the caret at 2.
							int start = selectStart + str.length();
							textField.setSelection(start, start);
						}
					} catch (Throwable t) {
						Log.e(TAG, t);
					}
				}
			}
		}
	}
}
