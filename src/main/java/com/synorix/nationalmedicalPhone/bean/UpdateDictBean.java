/*
 * Describes one entry of an incremental update: the chapter and exhibit it belongs to, the file
 * name, the operation to apply and the content type. Every field is a string and nothing here
 * checks operation or contenttype, so the code that applies the update decides what each value
 * means.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 增量更新条目
 */
public class UpdateDictBean {
	private String chapterid;
	private String exhibitid;
	private String filename;
	private String operation;
	private String contenttype;

	public String getChapterid() {
		return chapterid;
	}
	public void setChapterid(String chapterid) {
		this.chapterid = chapterid;
	}
	public String getExhibitid() {
		return exhibitid;
	}
	public void setExhibitid(String exhibitid) {
		this.exhibitid = exhibitid;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getContenttype() {
		return contenttype;
	}
	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}
}
