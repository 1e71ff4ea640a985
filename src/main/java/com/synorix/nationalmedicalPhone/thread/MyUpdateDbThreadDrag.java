/*
 * Persists a reordered bundle list on a background thread: each bean's ZSORTBY becomes its list
 * index, then all ZbundBean rows are deleted and the list is saved back.
 */
package com.synorix.nationalmedicalPhone.thread;

import android.content.Context;

import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class MyUpdateDbThreadDrag extends Thread
{

	private Context context;

	private List<ZbundBean> zbundBeans;

	public MyUpdateDbThreadDrag(Context context, List<ZbundBean> zBundBeans) {
		this.context = context;
		this.zbundBeans = zBundBeans;
	}

	@Override
	public void run() {
		// Holding the list's lock keeps other code that locks it from changing the list between
		// numbering and saving.
		synchronized (zbundBeans) {
			int size = zbundBeans.size();

			for (int i = 0; i < size; i++) {
				ZbundBean zbundBean = zbundBeans.get(i);
				zbundBean.setZSORTBY(i);
			}

			FinalDb db = FinalUtil.getFinalDb(context);
			// The table is rebuilt from the list, so any stored bundle missing from the list is
			// lost.
			db.deleteAll(ZbundBean.class);
			for (ZbundBean bean : zbundBeans) {
				db.save(bean);
			}
		}
	}

}
