/*
 * Holds app-wide keys and mutable static strings that screens read and write as shared state, plus
 * two compile-time switches for the borrow and recharge features.
 */
package com.synorix.nationalmedicalPhone.utils;

/**
 * 全局参数
 * 
 */
public class MyConstants {
	//首页刷新借阅状态
	public static String REFRESH_BORROW_STATUS_DB_FINISH="refresh_borrow_status_db_finish";
	//首页书架中书籍点击进入详情时传递书籍id
	public static String BOOKID="";
	public static String ORIGINPRICE="";
	//书籍详情界面,是否借阅
	public static String ISBORROW="";
	//我的借阅界面
	public static String OUTTIME="";
	/**是否显示借阅入口*/
	public static final boolean isShowBorrow = false;
	/**是否显示充值购买*/
	public static final boolean isShowRechargeAndBuy = true;
	
}
