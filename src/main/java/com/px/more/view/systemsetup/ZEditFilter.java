/*
 * Accepts an edit only when the whole parsed text matches the regular expression, as
 * String.matches requires.
 */
package com.px.more.view.systemsetup;

import com.chen.iui.listener.EditFilter;

public class ZEditFilter implements EditFilter {
	private final String regExp;
	
	public ZEditFilter(String regExp) {
		this.regExp = regExp;
	}
	
	@Override
	public boolean checkChange(String notParsedStr, String parsed) {
		return parsed.matches(regExp);
	}

}
