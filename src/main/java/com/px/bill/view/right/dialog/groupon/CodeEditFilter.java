/*
 * Filters edits of a code field, accepting only digits and spaces up to maxLength digits, and
 * regroups the digits into blocks of four. When an accepted edit is not already in that form, a
 * worker waits 100 ms and then, on the UI thread, rewrites the text and moves the caret. Each step
 * gives up if the text has changed meanwhile.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditFilter;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;

public class CodeEditFilter implements EditFilter {
	private static final String TAG="CodeEditFilter";
	private final ITextField textField;
	private final UiBuilder ui;
	private final int maxLength;
	
	public CodeEditFilter(UiBuilder ui,ITextField textField,int maxLength) {
		this.ui=ui;
		this.textField=textField;
		this.maxLength=maxLength;
	}
	
	/**
	 * Drops existing spaces and adds one before every fourth digit after the first; for example,
	 * "12345 6" becomes "1234 56". Any other character, or too many digits, gives null.
	 */
	public String checkEnd(String end) {
		final int len=end.length();
		int count=0;
		final StringBuilder sb=new StringBuilder();
		for(int i=0;i<len;i++) {
			char c=end.charAt(i);
			if(c>='0'&&c<='9') {
				if(count!=0) {
					if(count%4==0) {
						sb.append(' ');
					}
				}
				count++;
				sb.append(c);
			}else if(c==' ') {
				
			}else {
				return null;
			}
		}
		if(count>this.maxLength) {
			return null;
		}
		return sb.toString();
	}

	@Override
	public boolean checkChange(String pre, String end) {
		final String mend=checkEnd(end);
		if(mend==null) {
			return false;
		}
		if(!mend.equals(end)){
			final int off=this.textField.getSelectionStart();
			ThreadTool.excute(new Runnable() {
				boolean first=true;
				
				@Override
				public void run() {
					if(first) {
						first=false;
						IOTool.safeSleep(100);
						final String current=textField.getText();
						if(!current.equals(end)) {
							Log.d(TAG, "1 skip change end=%s current=%s mend=%s",end,current,mend);
							return;
						}
						ui.invokeLater(this);
					}else {
						final String current=textField.getText();
						if(!current.equals(end)) {
							Log.d(TAG, "2 skip change end=%s current=%s mend=%s",end,current,mend);
							return;
						}
						textField.setText(mend);
						int noff=-1;
						// With the caret inside the old text, a deletion moves it back one and an
						// insertion forward one, or two when off is a multiple of four, stepping
						// over the new space. At the end it goes to the end; positions outside the
						// text are ignored.
						if(off!=pre.length()) {
							if(end.length()<pre.length()) {
								noff=off-1;
							}else if(end.length()>pre.length()) {
								noff=off+(off%4!=0?1:2);
							}
						}else {
							noff=mend.length();
						}
						if(noff>=0&&noff<=mend.length()) {
							textField.setSelection(noff, noff);
						}					
					}
				}
			});
		}
		
		return true;
	}
	
	/**
	 * Groups like checkEnd without checking; for example, "123456789" gives "1234 5678 9".
	 */
	public static String addBlank(String code) {
		final StringBuilder sb=new StringBuilder();
		final int size=code.length();
		for(int i=0;i<size;i++) {
			if(i!=0) {
				if(i%4==0) {
					sb.append(' ');
				}
			}
			sb.append(code.charAt(i));
		}
		return sb.toString();
	}
}
