/*
 * package is a reserved word in Java, hence packagevalue; every value stays a string as received.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 微信下单返回（aliRecharge payType=2），packagevalue 对应标签 package
 */
public class RechargeInfoWXBean {
	public String status;
	public String tradeNo;
	public String appid;
	public String partnerid;
	public String prepayid;
	public String packagevalue;
	public String noncestr;
	public String timestamp;
	public String sign;
}
