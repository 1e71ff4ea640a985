/*
 * Shifts every stored bundle one sort position later on a background thread by adding 1 to each
 * ZSORTBY and updating its row, e.g. 0, 1, 2 become 1, 2, 3.
 */
package com.synorix.nationalmedicalPhone.thread;

import android.content.Context;

import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class MyUpdateDbThread extends Thread{

	private Context context;

	public MyUpdateDbThread(Context context)
	{
		this.context = context;
	}

	@Override
	public void run() 
	{
		FinalDb db = FinalUtil.getFinalDb(context);
		List<ZbundBean> beans = null;
		try
		{
			// A failed read leaves beans null, so no row is changed.
			beans = db.findAll(ZbundBean.class);
		}
		catch (Exception e) 
		{

		}
		if(beans!=null){
			for(ZbundBean bean:beans){
				int zsortby = bean.getZSORTBY();
				bean.setZSORTBY(zsortby+1);
				db.update(bean);
			}
		}
		super.run();
	}

}
