/*
 * Maps one row of the ZCHAPTER table through afinal annotations: every non-transient field is a
 * string column, and Z_PK is the primary key. isSelected and items are marked @Transient, so they
 * live only in memory. They let calling code mark a chapter as chosen and attach its ZExhibit
 * list. Serializable lets a whole chapter, together with its attached items, be passed as one
 * object.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * ZCHAPTER表 章节表
 * 
 *
 */
@Table(name="ZCHAPTER")
public class ZChapter implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Has no annotation, so it is stored as an ordinary column and is not the key.
	 */
	private String RecNo;
	
	@Id//主键
	private String Z_PK;
	private String Z_ENT;
	private String Z_OPT;
	private String ZDOWNLOAD;
	private String ZINDEX;
	private String ZUNIT;
	private String ZDESIGNATION;
	private String ZENUMERATION;
	private String ZOUTLINEPATH;
	private String ZS9ID;
	private String ZTHUMBNAILPATH;
	private String ZTITLE;
	
	//数据库表忽略
	@Transient
	private boolean isSelected;
	/**
	 * Nothing here loads this list; callers fill it through setItems, and it is never written to
	 * ZCHAPTER.
	 */
	@Transient
	private List<ZExhibit> items;//形态集合
	
	public List<ZExhibit> getItems() {
		return items;
	}
	public void setItems(List<ZExhibit> items) {
		this.items = items;
	}
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * Because the flag is not stored, a chapter read back from the table starts with isSelected
	 * false.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getRecNo() {
		return RecNo;
	}
	public void setRecNo(String recNo) {
		RecNo = recNo;
	}
	public String getZ_PK() {
		return Z_PK;
	}
	public void setZ_PK(String z_PK) {
		Z_PK = z_PK;
	}
	public String getZ_ENT() {
		return Z_ENT;
	}
	public void setZ_ENT(String z_ENT) {
		Z_ENT = z_ENT;
	}
	public String getZ_OPT() {
		return Z_OPT;
	}
	public void setZ_OPT(String z_OPT) {
		Z_OPT = z_OPT;
	}
	public String getZDOWNLOAD() {
		return ZDOWNLOAD;
	}
	public void setZDOWNLOAD(String zDOWNLOAD) {
		ZDOWNLOAD = zDOWNLOAD;
	}
	public String getZINDEX() {
		return ZINDEX;
	}
	public void setZINDEX(String zINDEX) {
		ZINDEX = zINDEX;
	}
	public String getZUNIT() {
		return ZUNIT;
	}
	public void setZUNIT(String zUNIT) {
		ZUNIT = zUNIT;
	}
	public String getZDESIGNATION() {
		return ZDESIGNATION;
	}
	public void setZDESIGNATION(String zDESIGNATION) {
		ZDESIGNATION = zDESIGNATION;
	}
	public String getZENUMERATION() {
		return ZENUMERATION;
	}
	public void setZENUMERATION(String zENUMERATION) {
		ZENUMERATION = zENUMERATION;
	}
	public String getZOUTLINEPATH() {
		return ZOUTLINEPATH;
	}
	public void setZOUTLINEPATH(String zOUTLINEPATH) {
		ZOUTLINEPATH = zOUTLINEPATH;
	}
	public String getZS9ID() {
		return ZS9ID;
	}
	public void setZS9ID(String zS9ID) {
		ZS9ID = zS9ID;
	}
	public String getZTHUMBNAILPATH() {
		return ZTHUMBNAILPATH;
	}
	public void setZTHUMBNAILPATH(String zTHUMBNAILPATH) {
		ZTHUMBNAILPATH = zTHUMBNAILPATH;
	}
	public String getZTITLE() {
		return ZTITLE;
	}
	public void setZTITLE(String zTITLE) {
		ZTITLE = zTITLE;
	}
	/**
	 * Includes the transient fields, and printing items calls toString on each ZExhibit in the
	 * list.
	 */
	@Override
	public String toString() {
		return "ZChapter [RecNo=" + RecNo + ", Z_PK=" + Z_PK + ", Z_ENT="
				+ Z_ENT + ", Z_OPT=" + Z_OPT + ", ZDOWNLOAD=" + ZDOWNLOAD
				+ ", ZINDEX=" + ZINDEX + ", ZUNIT=" + ZUNIT
				+ ", ZDESIGNATION=" + ZDESIGNATION + ", ZENUMERATION="
				+ ZENUMERATION + ", ZOUTLINEPATH=" + ZOUTLINEPATH + ", ZS9ID="
				+ ZS9ID + ", ZTHUMBNAILPATH=" + ZTHUMBNAILPATH + ", ZTITLE="
				+ ZTITLE + ", isSelected=" + isSelected + ", items=" + items
				+ "]";
	}
	
	

	
}
