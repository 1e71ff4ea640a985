/*
 * Collects the parameters for one payment request as strings, covering both the snake_case
 * Alipay-style keys (partner, seller_id, out_trade_no, notify_url and so on) and the WeChat-style
 * keys (appid, partnerid, prepayid, noncestr, timestamp, pkg). The caller sets payType and fills
 * the group that matches it; nothing here checks that the other group is empty. Many fields have
 * setters only, so their values are meant to be written out with the object, not read back by app
 * code.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 支付参数：支付宝（payType "1"，data 为订单串）或微信（payType "2"）
 */
public class Payment {
	private String partner;
	/**
	 * Snake_case names match the keys they carry; keep them unchanged when the object is mapped by
	 * field name.
	 */
	private String seller_id;
	private String out_trade_no;
	private String subject;
	private String body;
	/**
	 * total_fee is a string, so the amount goes out as already formatted text with no arithmetic
	 * or rounding here.
	 */
	private String total_fee;
	private String notify_url;
	private String service;
	private String payment_type;
	/**
	 * The setter for this field is set_input_charset, not setInputCharset, so tools that expect
	 * the usual setX form will not find it.
	 */
	private String _input_charset;
	private String it_b_pay;
	private String return_url;
	private String sign;
	private String payType;
	private String rechargeType;
	private String timestamp;
	private String noncestr;
	private String partnerid;
	private String tradeNo;
	private String prepayid;
	/**
	 * Holds the value sent as package; package is a Java keyword, so it cannot be a field name.
	 */
	private String pkg;
	private String appid;
	private String tradeType;
	private String data;

	public void setPartner(String partner) {
		this.partner = partner;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	public void setService(String service) {
		this.service = service;
	}
	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}
	public void set_input_charset(String _input_charset) {
		this._input_charset = _input_charset;
	}
	public void setIt_b_pay(String it_b_pay) {
		this.it_b_pay = it_b_pay;
	}
	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}
	public String getPkg() {
		return pkg;
	}
	public void setPkg(String pkg) {
		this.pkg = pkg;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
