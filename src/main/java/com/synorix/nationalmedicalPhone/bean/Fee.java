/*
 * Serializable filter option pairing an int fee with its label text and a selected flag. The
 * explicit serialVersionUID of 1 keeps serialized copies readable as long as the fields stay
 * compatible.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;

/**
 * 收费筛选条件
 */
public class Fee implements Serializable {
	private static final long serialVersionUID = 1L;
	private int fee;
	private String text;
	private boolean selected;

	public int getFee() {
		return fee;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
