/*
 * Public string fields only; status, tradeNo, sign and notify stay as received.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 支付宝下单返回（aliRecharge payType=1）
 */
public class RechargeInfoZFBBean {
	public String status;
	public String tradeNo;
	public String sign;
	public String notify;
}
