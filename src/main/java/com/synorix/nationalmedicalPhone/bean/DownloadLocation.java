/*
 * Write-only record of id, name, availableSize and selected, read back only through reflection
 * such as a JSON serializer. availableSize and selected are text, not numbers or booleans.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 下载位置（以 JSON 发给书城网页）
 */
public class DownloadLocation {

	private int id;
	private String name;
	private String availableSize;
	private String selected;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvailableSize(String availableSize) {
		this.availableSize = availableSize;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
