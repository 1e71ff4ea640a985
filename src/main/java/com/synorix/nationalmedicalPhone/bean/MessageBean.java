/*
 * Holds one message with its title, content and release date, plus readsign, a local flag kept
 * beside the server fields. It is Serializable so a message can be passed whole between
 * components.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 消息，readsign 为本地已读标记
 */
public class MessageBean implements Serializable {
	/**
	 * Kept fixed so serialized copies stay readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * afinal treats messageid as the table's primary key, so each id names one stored message.
	 */
	@Id
	private String messageid;
	private String title;
	private String content;
	private String releaseDate;
	private String readsign;

	public String getMessageid() {
		return messageid;
	}
	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReleaseDate() {
		return releaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	public String getReadsign() {
		return readsign;
	}
	public void setReadsign(String readsign) {
		this.readsign = readsign;
	}
}
