/*
 * Public string fields; amounts, points and the three times stay text, so sums or sorting need
 * conversion first.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 充值记录
 */
public class RecordRechargeBean {
	public String amount;
	public String point;
	public String bonusPoint;
	public String rechargeTime;
	public String startTime;
	public String endTime;
	public String status;
	public String platform;
}
