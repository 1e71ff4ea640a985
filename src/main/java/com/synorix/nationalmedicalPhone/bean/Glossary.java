/*
 * Glossary entry with an id, HTML content, a list of explanation strings, and three image lists.
 * Nothing here keeps images, imagewidths and imageheights the same length, so index-wise use must
 * check each size. Widths and heights are strings that need parsing before use as numbers. Every
 * list may be null until set.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.util.List;

/**
 * 名词解释
 */
public class Glossary {
	private String id;
	private String htmlContent;
	private List<String> explanations;
	private List<String> images;
	private List<String> imagewidths;
	private List<String> imageheights;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHtmlContent() {
		return htmlContent;
	}
	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}
	public List<String> getExplanations() {
		return explanations;
	}
	public void setExplanations(List<String> explanations) {
		this.explanations = explanations;
	}
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public List<String> getImagewidths() {
		return imagewidths;
	}
	public void setImagewidths(List<String> imagewidths) {
		this.imagewidths = imagewidths;
	}
	public List<String> getImageheights() {
		return imageheights;
	}
	public void setImageheights(List<String> imageheights) {
		this.imageheights = imageheights;
	}
}
