/*
 * Public string fields only; amounts and points stay unparsed text.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 充值套餐
 */
public class RechargeAmountBean {
	public String productId;
	public String productinfo;
	public String amount;
	public String point;
	public String bonusPoint;
}
