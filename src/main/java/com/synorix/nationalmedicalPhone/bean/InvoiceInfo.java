/*
 * Holds one invoice header with its issuing record: the header details (company, phone, email, tax
 * number, unit address and phone, bank name and account) sit beside the record's id, time, amount,
 * state and receipt fields. Gson reads and writes private fields by name, so renaming a field
 * changes the key it is saved under, and copies saved before the rename no longer fill it.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 发票抬头及开票记录（也以 Gson 存于 PreferenceUtil "invoiceInfo"）
 */
public class InvoiceInfo {
	private String infoId;
	private String infoCompany;
	private long infoTime;
	/**
	 * Stored as a double, so a decimal amount such as 0.1 is kept as a binary approximation;
	 * format it before showing it.
	 */
	private double infoMoney;
	/**
	 * state is free text; no allowed values are fixed in this class.
	 */
	private String state;
	private String infoPhone;
	private String infoEmail;
	private String infoNumber;
	private String unitAddress;
	private String unitTel;
	private String bankName;
	private String bankNum;
	private String receiptCode;
	private String receiptNum;
	private String captcha;
	private String infoContent;

	public String getInfoId() {
		return infoId;
	}
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}
	public String getInfoCompany() {
		return infoCompany;
	}
	public void setInfoCompany(String infoCompany) {
		this.infoCompany = infoCompany;
	}
	public long getInfoTime() {
		return infoTime;
	}
	public void setInfoTime(long infoTime) {
		this.infoTime = infoTime;
	}
	public double getInfoMoney() {
		return infoMoney;
	}
	public void setInfoMoney(double infoMoney) {
		this.infoMoney = infoMoney;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getInfoPhone() {
		return infoPhone;
	}
	public void setInfoPhone(String infoPhone) {
		this.infoPhone = infoPhone;
	}
	public String getInfoEmail() {
		return infoEmail;
	}
	public void setInfoEmail(String infoEmail) {
		this.infoEmail = infoEmail;
	}
	public String getInfoNumber() {
		return infoNumber;
	}
	public void setInfoNumber(String infoNumber) {
		this.infoNumber = infoNumber;
	}
	public String getUnitAddress() {
		return unitAddress;
	}
	public void setUnitAddress(String unitAddress) {
		this.unitAddress = unitAddress;
	}
	public String getUnitTel() {
		return unitTel;
	}
	public void setUnitTel(String unitTel) {
		this.unitTel = unitTel;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankNum() {
		return bankNum;
	}
	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}
	public String getReceiptCode() {
		return receiptCode;
	}
	public void setReceiptCode(String receiptCode) {
		this.receiptCode = receiptCode;
	}
	public String getReceiptNum() {
		return receiptNum;
	}
	public void setReceiptNum(String receiptNum) {
		this.receiptNum = receiptNum;
	}
	public String getCaptcha() {
		return captcha;
	}
	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
	/**
	 * Gson reads fields directly, so infoContent is still saved and restored even though only a
	 * setter is declared here.
	 */
	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}
}
