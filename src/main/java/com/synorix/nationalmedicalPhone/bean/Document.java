/*
 * Write-only dictionary entry whose setters fill the id, code, parent code and name. No getters
 * exist, so the values are read back only through reflection, for example serialization to JSON.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 字典项
 */
public class Document {
	private int dictionaryId;
	private String dictionaryCode;
	private String parentDictionaryCode;
	private String dictionaryName;

	public void setDictionaryId(int dictionaryId) {
		this.dictionaryId = dictionaryId;
	}
	public void setDictionaryCode(String dictionaryCode) {
		this.dictionaryCode = dictionaryCode;
	}
	public void setParentDictionaryCode(String parentDictionaryCode) {
		this.parentDictionaryCode = parentDictionaryCode;
	}
	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}
}
