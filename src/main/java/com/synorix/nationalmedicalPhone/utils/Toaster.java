package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Shows Toast messages from text or from a string resource id; the debug variants show as well
 * while DEBUG is true.
 */
public class Toaster {
	
	private static View view;
	private static WindowManager wm;
	/**
	 * On message 100, removes the static view from wm and clears it; other messages, or a null
	 * view, do nothing extra before normal dispatch.
	 */
	public static Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if(view!=null){
					wm.removeView(view);
					view=null;
				}
				break;

			default:
				break;
			}
			super.dispatchMessage(msg);
		};
	};

	/**
	 * Compile-time constant; while it is true, debugToast behaves exactly like toast.
	 */
	private static final boolean DEBUG = true;
	/**
	 * LENGTH_SHORT = 0;
	 * LENGTH_LONG = 1;
	 * @param context
	 * @param text
	 * @param duration
	 */
	private static void makeToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void toast(Context context, String text, int duration) {
		makeToast(context, text, duration);
	}

	public static void toast(Context context, int resId, int duration) {
		// resId is resolved through context, so an unknown id throws Resources.NotFoundException.
		makeToast(context, context.getString(resId), duration);
	}

	public static void debugToast(Context context, String text, int duration) {
		if (DEBUG) {
			makeToast(context, text, duration);
		}
	}

	public static void debugToast(Context context, int resId, int duration) {
		if (DEBUG) {
			makeToast(context, context.getString(resId), duration);
		}
	}

}
