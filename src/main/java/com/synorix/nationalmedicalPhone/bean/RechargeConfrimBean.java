/*
 * Single public status string; values beyond the three listed are left to callers.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 支付确认结果（payConfirm）：started / success / fail
 */
public class RechargeConfrimBean {
	public String status;
}
