/*
 * Maps one row of the ZUSERQUESTIONANSWER table for the afinal SQLite mapper, keyed by Z_PK. The
 * integer columns are boxed, the rest are Strings, and all of them move through plain getters and
 * setters with no validation.
 */
package com.synorix.nationalmedicalPhone.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "ZUSERQUESTIONANSWER")
public class ZUserQuestionAnswer {
	@Id
	private Integer Z_PK;
	private Integer Z_ENT;
	private Integer Z_OPT;

	/**
	 * These columns are boxed, so a NULL value comes back as null, and unboxing it into an int
	 * throws NullPointerException.
	 */
	private Integer ZINDEXINMULTIANSWER;
	private Integer ZQUESTIONINDEX;
	private Integer ZVALUE;
	
	private String ZBUNDLE;
	private String ZUSER;
	private String ZASSESSMENT_S9ID;
	
	/**
	 * ZANSWERCONTENTS is plain text that this class never parses, so any structure inside it is
	 * left to the caller to read.
	 */
	private String ZANSWERCONTENTS;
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
	public Integer getZINDEXINMULTIANSWER() {
		return ZINDEXINMULTIANSWER;
	}
	public void setZINDEXINMULTIANSWER(Integer zINDEXINMULTIANSWER) {
		ZINDEXINMULTIANSWER = zINDEXINMULTIANSWER;
	}
	public Integer getZQUESTIONINDEX() {
		return ZQUESTIONINDEX;
	}
	public void setZQUESTIONINDEX(Integer zQUESTIONINDEX) {
		ZQUESTIONINDEX = zQUESTIONINDEX;
	}
	public Integer getZVALUE() {
		return ZVALUE;
	}
	public void setZVALUE(Integer zVALUE) {
		ZVALUE = zVALUE;
	}
	public String getZBUNDLE() {
		return ZBUNDLE;
	}
	public void setZBUNDLE(String zBUNDLE) {
		ZBUNDLE = zBUNDLE;
	}
	public String getZUSER() {
		return ZUSER;
	}
	public void setZUSER(String zUSER) {
		ZUSER = zUSER;
	}
	public String getZASSESSMENT_S9ID() {
		return ZASSESSMENT_S9ID;
	}
	public void setZASSESSMENT_S9ID(String zASSESSMENT_S9ID) {
		ZASSESSMENT_S9ID = zASSESSMENT_S9ID;
	}
	public String getZANSWERCONTENTS() {
		return ZANSWERCONTENTS;
	}
	public void setZANSWERCONTENTS(String zANSWERCONTENTS) {
		ZANSWERCONTENTS = zANSWERCONTENTS;
	}
	@Override
	public String toString() {
		// The printed label is the table name in capitals rather than the class name, so a log
		// search for ZUserQuestionAnswer will not find this output.
		return "ZUSERQUESTIONANSWER [Z_PK=" + Z_PK + ", Z_ENT=" + Z_ENT
				+ ", Z_OPT=" + Z_OPT + ", ZINDEXINMULTIANSWER="
				+ ZINDEXINMULTIANSWER + ", ZQUESTIONINDEX=" + ZQUESTIONINDEX
				+ ", ZVALUE=" + ZVALUE + ", ZBUNDLE=" + ZBUNDLE + ", ZUSER="
				+ ZUSER + ", ZASSESSMENT_S9ID=" + ZASSESSMENT_S9ID
				+ ", ZANSWERCONTENTS=" + ZANSWERCONTENTS + "]";
	}
	
}
