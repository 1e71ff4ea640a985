/*
 * Holds two string values, yuedian and yuedianExtra, reachable both as public fields and through
 * getters and setters; toString prints both.
 */
package com.synorix.nationalmedicalPhone.bean;

public class UserAmountBalanceBean {
	public String yuedian;
	public String yuedianExtra;
	public UserAmountBalanceBean() {
		super();
	}
	
	public UserAmountBalanceBean(String yuedian, String yuedianExtra) {
		super();
		this.yuedian = yuedian;
		this.yuedianExtra = yuedianExtra;
	}

	public String getYuedian() {
		return yuedian;
	}
	public void setYuedian(String yuedian) {
		this.yuedian = yuedian;
	}
	public String getYuedianExtra() {
		return yuedianExtra;
	}
	public void setYuedianExtra(String yuedianExtra) {
		this.yuedianExtra = yuedianExtra;
	}
	@Override
	public String toString() {
		return "UserAmountBalanceBean [yuedian=" + yuedian + ", yuedianExtra="
				+ yuedianExtra + "]";
	}
	
	
}
