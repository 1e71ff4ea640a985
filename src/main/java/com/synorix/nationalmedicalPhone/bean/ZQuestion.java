/*
 * Holds one row of the ZQUESTION table as a plain mutable object that the afinal SQLite mapper
 * fills and reads, with Z_PK as the key column. Values are boxed integers, strings and
 * java.sql.Blob references, and they pass through matching getters and setters with no checks,
 * conversion or copying. Nothing here enforces relations between columns, so numbered variants
 * such as ZORDERED and ZORDERED1 can hold different values. toString joins every field into one
 * line for logging.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.sql.Blob;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * afinal builds its SQL against this table name rather than the class name, so renaming the class
 * keeps the mapping, while changing this string points the bean at a different table.
 */
@Table(name = "ZQUESTION")
public class ZQuestion {
	/**
	 * Marks Z_PK as the primary key afinal uses to update, delete or find a single row by id;
	 * because it is an Integer, it is null on a new object until it is set.
	 */
	@Id
	private Integer Z_PK;
	/**
	 * Every integer column is boxed, so a NULL column comes back as null; a comparison such as
	 * getZALLOWMULTIPLE() == 1 unboxes the value and throws NullPointerException in that case.
	 */
	private Integer Z_ENT;
	private Integer Z_OPT;
	private Integer ZENUMERATIONSPAN;
	private Integer ZINDEX;
	private Integer ZASSESSMENT;
	private Integer ZENUMERATIONTYPEVALUE;
	private Integer ZALLOWMULTIPLE;
	private Integer ZENUMERATIONSTART;
	/**
	 * The numbered fields such as ZENUMERATIONTYPEVALUE1 and ZORDERED1 are separate columns from
	 * their unnumbered namesakes; no code here copies or compares them, so each must be read and
	 * written on its own.
	 */
	private Integer ZENUMERATIONTYPEVALUE1;
	private Integer ZORDERED;
	private Integer ZREUSABLE;
	private Integer ZORDERED1;
	
	/**
	 * String columns pass through unchanged, and an empty string stays distinct from null, so a
	 * caller that tests only for null treats an empty value as present.
	 */
	private String ZAUDIO;
	private String ZIMAGENAME;
	private String ZS9ID;
	private String ZTEXT;
	private String ZFILLINIMAGENAME;
	private String ZREGIONIMAGENAME;
	/**
	 * ZFEEDBACK is a String while ZFEEDBACK1 further down is a Blob, so the two are not
	 * interchangeable even though their names differ only by the suffix.
	 */
	private String ZFEEDBACK;
	
	/**
	 * Blob fields hold java.sql.Blob references, not byte arrays; their contents are read through
	 * the Blob interface, whose getBytes counts positions from 1, so the whole value is
	 * getBytes(1, (int) length()).
	 */
	private Blob ZHINT;
	private Blob ZREFERENCEEXHIBIT;
	private Blob ZVIDEO;
	private Blob ZANNOTATIONS;
	private Blob ZCORRECTFEEDBACK;
	private Blob ZINCORRECTFEEDBACK;
	private Blob ZINCORRECTFEEDBACK1;
	private Blob ZCHOICES;
	
	/**
	 * The 1 and 2 suffixes again mark distinct columns; for example ZINCORRECTFEEDBACK,
	 * ZINCORRECTFEEDBACK1 and ZINCORRECTFEEDBACK2 are three independent values.
	 */
	private Blob ZCORRECTFEEDBACK1;
	private Blob ZINCORRECTFEEDBACK2;
	private Blob ZOPTIONS;
	private Blob ZCORRECTFEEDBACK2;
	private Blob ZFEEDBACK1;
	/**
	 * Accessors return and store the field reference itself, so a Blob taken from a getter is the
	 * same object the bean keeps.
	 */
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
	public Integer getZENUMERATIONSPAN() {
		return ZENUMERATIONSPAN;
	}
	public void setZENUMERATIONSPAN(Integer zENUMERATIONSPAN) {
		ZENUMERATIONSPAN = zENUMERATIONSPAN;
	}
	public Integer getZINDEX() {
		return ZINDEX;
	}
	public void setZINDEX(Integer zINDEX) {
		ZINDEX = zINDEX;
	}
	public Integer getZASSESSMENT() {
		return ZASSESSMENT;
	}
	public void setZASSESSMENT(Integer zASSESSMENT) {
		ZASSESSMENT = zASSESSMENT;
	}
	public Integer getZENUMERATIONTYPEVALUE() {
		return ZENUMERATIONTYPEVALUE;
	}
	public void setZENUMERATIONTYPEVALUE(Integer zENUMERATIONTYPEVALUE) {
		ZENUMERATIONTYPEVALUE = zENUMERATIONTYPEVALUE;
	}
	public Integer getZALLOWMULTIPLE() {
		return ZALLOWMULTIPLE;
	}
	public void setZALLOWMULTIPLE(Integer zALLOWMULTIPLE) {
		ZALLOWMULTIPLE = zALLOWMULTIPLE;
	}
	public Integer getZENUMERATIONSTART() {
		return ZENUMERATIONSTART;
	}
	public void setZENUMERATIONSTART(Integer zENUMERATIONSTART) {
		ZENUMERATIONSTART = zENUMERATIONSTART;
	}
	public Integer getZENUMERATIONTYPEVALUE1() {
		return ZENUMERATIONTYPEVALUE1;
	}
	public void setZENUMERATIONTYPEVALUE1(Integer zENUMERATIONTYPEVALUE1) {
		ZENUMERATIONTYPEVALUE1 = zENUMERATIONTYPEVALUE1;
	}
	public Integer getZORDERED() {
		return ZORDERED;
	}
	public void setZORDERED(Integer zORDERED) {
		ZORDERED = zORDERED;
	}
	public Integer getZREUSABLE() {
		return ZREUSABLE;
	}
	public void setZREUSABLE(Integer zREUSABLE) {
		ZREUSABLE = zREUSABLE;
	}
	public Integer getZORDERED1() {
		return ZORDERED1;
	}
	public void setZORDERED1(Integer zORDERED1) {
		ZORDERED1 = zORDERED1;
	}
	public String getZAUDIO() {
		return ZAUDIO;
	}
	public void setZAUDIO(String zAUDIO) {
		ZAUDIO = zAUDIO;
	}
	public String getZIMAGENAME() {
		return ZIMAGENAME;
	}
	public void setZIMAGENAME(String zIMAGENAME) {
		ZIMAGENAME = zIMAGENAME;
	}
	public String getZS9ID() {
		return ZS9ID;
	}
	public void setZS9ID(String zS9ID) {
		ZS9ID = zS9ID;
	}
	public String getZTEXT() {
		return ZTEXT;
	}
	public void setZTEXT(String zTEXT) {
		ZTEXT = zTEXT;
	}
	public String getZFILLINIMAGENAME() {
		return ZFILLINIMAGENAME;
	}
	public void setZFILLINIMAGENAME(String zFILLINIMAGENAME) {
		ZFILLINIMAGENAME = zFILLINIMAGENAME;
	}
	public String getZREGIONIMAGENAME() {
		return ZREGIONIMAGENAME;
	}
	public void setZREGIONIMAGENAME(String zREGIONIMAGENAME) {
		ZREGIONIMAGENAME = zREGIONIMAGENAME;
	}
	public String getZFEEDBACK() {
		return ZFEEDBACK;
	}
	public void setZFEEDBACK(String zFEEDBACK) {
		ZFEEDBACK = zFEEDBACK;
	}
	public Blob getZHINT() {
		return ZHINT;
	}
	public void setZHINT(Blob zHINT) {
		ZHINT = zHINT;
	}
	public Blob getZREFERENCEEXHIBIT() {
		return ZREFERENCEEXHIBIT;
	}
	public void setZREFERENCEEXHIBIT(Blob zREFERENCEEXHIBIT) {
		ZREFERENCEEXHIBIT = zREFERENCEEXHIBIT;
	}
	public Blob getZVIDEO() {
		return ZVIDEO;
	}
	public void setZVIDEO(Blob zVIDEO) {
		ZVIDEO = zVIDEO;
	}
	public Blob getZANNOTATIONS() {
		return ZANNOTATIONS;
	}
	public void setZANNOTATIONS(Blob zANNOTATIONS) {
		ZANNOTATIONS = zANNOTATIONS;
	}
	public Blob getZCORRECTFEEDBACK() {
		return ZCORRECTFEEDBACK;
	}
	public void setZCORRECTFEEDBACK(Blob zCORRECTFEEDBACK) {
		ZCORRECTFEEDBACK = zCORRECTFEEDBACK;
	}
	public Blob getZINCORRECTFEEDBACK() {
		return ZINCORRECTFEEDBACK;
	}
	public void setZINCORRECTFEEDBACK(Blob zINCORRECTFEEDBACK) {
		ZINCORRECTFEEDBACK = zINCORRECTFEEDBACK;
	}
	public Blob getZINCORRECTFEEDBACK1() {
		return ZINCORRECTFEEDBACK1;
	}
	public void setZINCORRECTFEEDBACK1(Blob zINCORRECTFEEDBACK1) {
		ZINCORRECTFEEDBACK1 = zINCORRECTFEEDBACK1;
	}
	public Blob getZCHOICES() {
		return ZCHOICES;
	}
	public void setZCHOICES(Blob zCHOICES) {
		ZCHOICES = zCHOICES;
	}
	public Blob getZCORRECTFEEDBACK1() {
		return ZCORRECTFEEDBACK1;
	}
	public void setZCORRECTFEEDBACK1(Blob zCORRECTFEEDBACK1) {
		ZCORRECTFEEDBACK1 = zCORRECTFEEDBACK1;
	}
	public Blob getZINCORRECTFEEDBACK2() {
		return ZINCORRECTFEEDBACK2;
	}
	public void setZINCORRECTFEEDBACK2(Blob zINCORRECTFEEDBACK2) {
		ZINCORRECTFEEDBACK2 = zINCORRECTFEEDBACK2;
	}
	public Blob getZOPTIONS() {
		return ZOPTIONS;
	}
	public void setZOPTIONS(Blob zOPTIONS) {
		ZOPTIONS = zOPTIONS;
	}
	public Blob getZCORRECTFEEDBACK2() {
		return ZCORRECTFEEDBACK2;
	}
	public void setZCORRECTFEEDBACK2(Blob zCORRECTFEEDBACK2) {
		ZCORRECTFEEDBACK2 = zCORRECTFEEDBACK2;
	}
	public Blob getZFEEDBACK1() {
		return ZFEEDBACK1;
	}
	public void setZFEEDBACK1(Blob zFEEDBACK1) {
		ZFEEDBACK1 = zFEEDBACK1;
	}
	@Override
	public String toString() {
		// Builds the text by string concatenation, so a null field appears as the word null, and
		// each Blob adds whatever its own toString returns, which need not show the stored bytes.
		return "ZQuestion [Z_PK=" + Z_PK + ", Z_ENT=" + Z_ENT + ", Z_OPT="
				+ Z_OPT + ", ZENUMERATIONSPAN=" + ZENUMERATIONSPAN
				+ ", ZINDEX=" + ZINDEX + ", ZASSESSMENT=" + ZASSESSMENT
				+ ", ZENUMERATIONTYPEVALUE=" + ZENUMERATIONTYPEVALUE
				+ ", ZALLOWMULTIPLE=" + ZALLOWMULTIPLE
				+ ", ZENUMERATIONSTART=" + ZENUMERATIONSTART
				+ ", ZENUMERATIONTYPEVALUE1=" + ZENUMERATIONTYPEVALUE1
				+ ", ZORDERED=" + ZORDERED + ", ZREUSABLE=" + ZREUSABLE
				+ ", ZORDERED1=" + ZORDERED1 + ", ZAUDIO=" + ZAUDIO
				+ ", ZIMAGENAME=" + ZIMAGENAME + ", ZS9ID=" + ZS9ID
				+ ", ZTEXT=" + ZTEXT + ", ZFILLINIMAGENAME="
				+ ZFILLINIMAGENAME + ", ZREGIONIMAGENAME=" + ZREGIONIMAGENAME
				+ ", ZFEEDBACK=" + ZFEEDBACK
				+ ", ZHINT=" + ZHINT + ", ZREFERENCEEXHIBIT="
				+ ZREFERENCEEXHIBIT + ", ZVIDEO=" + ZVIDEO + ", ZANNOTATIONS="
				+ ZANNOTATIONS + ", ZCORRECTFEEDBACK=" + ZCORRECTFEEDBACK
				+ ", ZINCORRECTFEEDBACK=" + ZINCORRECTFEEDBACK
				+ ", ZINCORRECTFEEDBACK1=" + ZINCORRECTFEEDBACK1
				+ ", ZCHOICES=" + ZCHOICES + ", ZCORRECTFEEDBACK1="
				+ ZCORRECTFEEDBACK1 + ", ZINCORRECTFEEDBACK2="
				+ ZINCORRECTFEEDBACK2 + ", ZOPTIONS=" + ZOPTIONS
				+ ", ZCORRECTFEEDBACK2=" + ZCORRECTFEEDBACK2 + ", ZFEEDBACK1="
				+ ZFEEDBACK1 + "]";
	}

}
