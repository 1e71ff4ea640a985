package com.synorix.nationalmedicalPhone.utils;

import android.widget.EditText;

public class InputTool {

	/** 隐藏软键盘 */
	public static void HideKeyboard(EditText editText) {
		InputTools.keyBoard(editText, 0);
	}
}
