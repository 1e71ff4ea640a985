/*
 * Carries one invoiceable order between screens as a Parcelable, so it can travel in an Intent or
 * Bundle with its selection flag intact and a list keeps its checked state across the trip.
 * getTitle, getTime and isSelected are read-only views of name, createDate and checked for list
 * code, next to the plain getters and setters.
 */
package com.synorix.nationalmedicalPhone.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可开发票的订单；列表标题为 name，时间为 createDate，选中即 checked
 */
public class Invoice implements Parcelable {
	private String orderId;
	private String name;
	private double money;
	private String payType;
	private long createDate;
	private boolean checked;

	public Invoice() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
	 * changing both methods together, or every later value is read from the wrong position.
	 */
	protected Invoice(Parcel in) {
		orderId = in.readString();
		name = in.readString();
		money = in.readDouble();
		payType = in.readString();
		createDate = in.readLong();
		// Any non-zero byte reads back as true; writeToParcel only ever writes 1 or 0.
		checked = in.readByte() != 0;
	}

	public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
		@Override
		public Invoice createFromParcel(Parcel in) {
			return new Invoice(in);
		}

		@Override
		public Invoice[] newArray(int size) {
			return new Invoice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(name);
		dest.writeDouble(money);
		dest.writeString(payType);
		dest.writeLong(createDate);
		dest.writeByte((byte) (checked ? 1 : 0));
	}

	/**
	 * Returns the same field as getName, so a later setName changes the title too.
	 */
	public String getTitle() {
		return name;
	}
	public long getTime() {
		return createDate;
	}
	public boolean isSelected() {
		return checked;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
