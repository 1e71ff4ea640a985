/*
 * Holds one row of the ZQUESTIONANSWER table for the afinal SQLite mapper, keyed by Z_PK, plus two
 * in-memory flags that are not stored. The persisted fields are boxed integers, strings and a
 * single Blob, moved through plain getters and setters. isSelected and isChecked let calling code
 * mark a row in memory without writing to the database.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.sql.Blob;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "ZQUESTIONANSWER")
public class ZQuestionAnswer {
	@Id
	private Integer Z_PK;
	private Integer Z_ENT;
	private Integer Z_OPT;
	private Integer ZINDEX;
	private Integer ZISANSWER;
	/**
	 * ZQUESTION and Z30_QUESTION are two separate integer columns; this class ties neither one to
	 * a ZQuestion's Z_PK, so any matching is left to the caller.
	 */
	private Integer ZQUESTION;
	private Integer Z30_QUESTION;
	private Integer ZVALUE;
	
	private String ZHINT;
	private String ZIMAGENAME;
	private String ZTEXT;
	
	private Blob ZFEEDBACK;
	
	@Transient
	private boolean isSelected = false;
	@Transient
	private boolean isChecked = false;
	
	public Integer getZ_PK() {
		return Z_PK;
	}
	public void setZ_PK(Integer z_PK) {
		Z_PK = z_PK;
	}
	public Integer getZ_ENT() {
		return Z_ENT;
	}
	public void setZ_ENT(Integer z_ENT) {
		Z_ENT = z_ENT;
	}
	public Integer getZ_OPT() {
		return Z_OPT;
	}
	public void setZ_OPT(Integer z_OPT) {
		Z_OPT = z_OPT;
	}
	public Integer getZINDEX() {
		return ZINDEX;
	}
	public void setZINDEX(Integer zINDEX) {
		ZINDEX = zINDEX;
	}
	public Integer getZISANSWER() {
		return ZISANSWER;
	}
	public void setZISANSWER(Integer zISANSWER) {
		ZISANSWER = zISANSWER;
	}
	public Integer getZQUESTION() {
		return ZQUESTION;
	}
	public void setZQUESTION(Integer zQUESTION) {
		ZQUESTION = zQUESTION;
	}
	public Integer getZ30_QUESTION() {
		return Z30_QUESTION;
	}
	public void setZ30_QUESTION(Integer z30_QUESTION) {
		Z30_QUESTION = z30_QUESTION;
	}
	public Integer getZVALUE() {
		return ZVALUE;
	}
	public void setZVALUE(Integer zVALUE) {
		ZVALUE = zVALUE;
	}
	public String getZHINT() {
		return ZHINT;
	}
	public void setZHINT(String zHINT) {
		ZHINT = zHINT;
	}
	public String getZIMAGENAME() {
		return ZIMAGENAME;
	}
	public void setZIMAGENAME(String zIMAGENAME) {
		ZIMAGENAME = zIMAGENAME;
	}
	public String getZTEXT() {
		return ZTEXT;
	}
	public void setZTEXT(String zTEXT) {
		ZTEXT = zTEXT;
	}
	public Blob getZFEEDBACK() {
		return ZFEEDBACK;
	}
	public void setZFEEDBACK(Blob zFEEDBACK) {
		ZFEEDBACK = zFEEDBACK;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	@Override
	public String toString() {
		// Lists every field twice, once directly and once through its getter, then adds
		// getClass(), hashCode() and super.toString(); hashCode is not overridden, so the output
		// includes the identity hash, and two rows with the same values print different text.
		return "ZQuestionAnswer [Z_PK=" + Z_PK + ", Z_ENT=" + Z_ENT
				+ ", Z_OPT=" + Z_OPT + ", ZINDEX=" + ZINDEX + ", ZISANSWER="
				+ ZISANSWER + ", ZQUESTION=" + ZQUESTION + ", Z30_QUESTION="
				+ Z30_QUESTION + ", ZVALUE=" + ZVALUE + ", ZHINT=" + ZHINT
				+ ", ZIMAGENAME=" + ZIMAGENAME + ", ZTEXT=" + ZTEXT
				+ ", ZFEEDBACK=" + ZFEEDBACK + ", isSelected=" + isSelected
				+ ", isChecked=" + isChecked + ", getZ_PK()=" + getZ_PK()
				+ ", getZ_ENT()=" + getZ_ENT() + ", getZ_OPT()=" + getZ_OPT()
				+ ", getZINDEX()=" + getZINDEX() + ", getZISANSWER()="
				+ getZISANSWER() + ", getZQUESTION()=" + getZQUESTION()
				+ ", getZ30_QUESTION()=" + getZ30_QUESTION() + ", getZVALUE()="
				+ getZVALUE() + ", getZHINT()=" + getZHINT()
				+ ", getZIMAGENAME()=" + getZIMAGENAME() + ", getZTEXT()="
				+ getZTEXT() + ", getZFEEDBACK()=" + getZFEEDBACK()
				+ ", isSelected()=" + isSelected() + ", isChecked()="
				+ isChecked() + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}

}
