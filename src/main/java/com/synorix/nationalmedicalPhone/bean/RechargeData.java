/*
 * Holds one top-up package with id, product id, points and amount as strings; id can be set but is
 * not read back through this class, and amount and point stay unparsed.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 充值套餐（rechargeDatas）
 */
public class RechargeData {
	private String id;
	private String productId;
	private String point;
	private String amount;

	public void setId(String id) {
		this.id = id;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
}
