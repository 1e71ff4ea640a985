package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputTools {

	/** action 为 0 时隐藏软键盘，否则弹出 */
	public static void keyBoard(EditText editText, int action) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (action == 0) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} else {
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
