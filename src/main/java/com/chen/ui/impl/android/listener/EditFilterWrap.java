/*
 * Wraps an EditFilter as an Android InputFilter: it builds the full text as it would read after
 * the edit and asks checkChange with the old and new text, keeping the edit when it agrees and
 * replacing the inserted text with nothing otherwise.
 */
package com.chen.ui.impl.android.listener;

import android.text.InputFilter;
import android.text.Spanned;

import com.chen.iui.listener.EditFilter;

public class EditFilterWrap implements InputFilter {
		private static final String TAG = "EditFilterWrap";

		private final EditFilter editFilter;
		public EditFilterWrap(EditFilter editFilter){
			this.editFilter=editFilter;
		}
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String pre=dest.toString();
			String endStr=source.subSequence(start, end).toString();
			// Example: dest "abc" with dstart=dend=1 and source "X" gives "aXbc"; inserting at the
			// end simply appends.
			if(dend==dstart){
				if(dstart>=dest.length()){
					endStr=dest+endStr;
				}else{
					endStr=dest.subSequence(0,dstart)+endStr+dest.subSequence(dend,dest.length());
				}
			}else
				endStr=dest.subSequence(0,dstart)+endStr+dest.subSequence(dend,dest.length());
			if(editFilter.checkChange(pre, endStr)){
				return null;//这里返回null表示匹配
			}
			return "";
		}
}
