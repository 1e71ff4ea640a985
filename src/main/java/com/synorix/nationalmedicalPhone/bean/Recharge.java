/*
 * Holds one top-up or spending record with type, pay, time and money all as strings, shown as
 * received with no parsing or checks here.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 充值/消费记录
 */
public class Recharge {
	private String type;
	private String pay;
	private String time;
	private String money;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPay() {
		return pay;
	}
	public void setPay(String pay) {
		this.pay = pay;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
