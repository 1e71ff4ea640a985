/*
 * Holds one row of the ZEXHIBIT table as a plain bean for the afinal SQLite mapper, which reads
 * the annotations to bind the class to that table, treat Z_PK as the key and skip the fields
 * marked transient. Every column is kept as a String except two Blob columns, and each field has a
 * plain getter and setter with no checks, so nulls and any text pass through unchanged. A
 * selection flag is kept in memory and never stored, and toString dumps all fields, including that
 * flag. No call order is needed; a new instance starts with every field null and the flag false.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;
import java.sql.Blob;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * The mapper takes the table name from this annotation rather than from the class name, so
 * renaming the class keeps the mapping, while changing this string points the bean at another
 * table.
 */
@Table(name = "ZEXHIBIT")
public class ZExhibit implements Serializable {
	/**
	 * Static and marked transient so the mapper does not treat it as a column; it still pins the
	 * Java serialization version, so changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Primary key as the mapper sees it. It is held as text like the other columns, so callers
	 * must compare keys with equals rather than ==.
	 */
	@Id
	private String Z_PK;
	/**
	 * Fields carry no column annotation, so the mapper's default naming ties each one to a
	 * same-named column; renaming a field here can break that match even though every getter and
	 * setter still compiles.
	 */
	private String Z_ENT;
	private String Z_OPT;
	private String ZINDEX;
	private String ZCHAPTER;
	private String ZNEXT;
	private String Z11_NEXT;
	private String ZPARENT;
	private String Z11_PARENT;
	private String ZPREVIOUS;
	private String Z11_PREVIOUS;
	private String ZORDERED;
	private String ZTYPEVALUE;
	private String ZFIGURE;
	private String ZENUMERATIONTYPEVALUE;
	private String ZFIXED;
	private String ZDISCRETE;
	private String ZSCROLLHEIGHT;
	private String ZENDVALUE;
	private String ZSTARTVALUE;
	private String ZENDVALUE1;
	private String ZSTARTVALUE1;
	private String ZDESIGNATION;
	private String ZENUMERATION;
	private String ZMANIFESTCHECKSUM;
	private String ZRESOURCEID;
	private String ZS9ID;
	private String ZTHUMBNAILFILENAME;
	private String ZTITLE;
	private String ZCAPTION;
	private String ZHTMLFILE;
	private String ZSRC;
	private String ZCAPTION1;
	private String ZCITATION;
	private String ZFILENAME;
	private String ZCAPTION2;
	private String ZCITATION1;
	private String ZENDLABEL;
	private String ZINTERFACE;
	private String ZLEGEND;
	private String ZSTARTLABEL;
	private String ZENDLABEL1;
	private String ZLEGEND1;
	private String ZSTARTLABEL1;
	private String ZCAPTION3;
	private String ZFILENAME1;
	private String ZCAPTION4;
	private String ZCITATION2;
	private String ZPOSTERIMAGEID;
	private String ZFILENAME2;
	/**
	 * The only two fields typed as java.sql.Blob rather than String. Their getters and setters
	 * hand back and accept the same Blob reference, so a caller that frees or changes the Blob
	 * also affects this object.
	 */
	private Blob ZVIDEOSIZEVALUE;
	private Blob ZVIDEOURL;
	@Transient
	private boolean isSelected;
	/**
	 * Named in bean style for a boolean, so a tool that derives property names from accessors sees
	 * the property "selected" here, not "isSelected".
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Changes only this in-memory instance; saving the bean afterwards does not persist the flag,
	 * so a row loaded again comes back with it false.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Like every getter below, returns the stored reference as is, with no parsing, defaulting or
	 * copying, so a column that was never set reads back as null.
	 */
	public String getZ_PK() {
		return Z_PK;
	}

	/**
	 * Setters below do no validation or trimming, so null, empty or repeated values are accepted
	 * here, and whatever the database enforces is the only check they meet.
	 */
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

	public String getZINDEX() {
		return ZINDEX;
	}

	public void setZINDEX(String zINDEX) {
		ZINDEX = zINDEX;
	}

	public String getZCHAPTER() {
		return ZCHAPTER;
	}

	public void setZCHAPTER(String zCHAPTER) {
		ZCHAPTER = zCHAPTER;
	}

	public String getZNEXT() {
		return ZNEXT;
	}

	public void setZNEXT(String zNEXT) {
		ZNEXT = zNEXT;
	}

	public String getZ11_NEXT() {
		return Z11_NEXT;
	}

	public void setZ11_NEXT(String z11_NEXT) {
		Z11_NEXT = z11_NEXT;
	}

	public String getZPARENT() {
		return ZPARENT;
	}

	public void setZPARENT(String zPARENT) {
		ZPARENT = zPARENT;
	}

	public String getZ11_PARENT() {
		return Z11_PARENT;
	}

	public void setZ11_PARENT(String z11_PARENT) {
		Z11_PARENT = z11_PARENT;
	}

	public String getZPREVIOUS() {
		return ZPREVIOUS;
	}

	public void setZPREVIOUS(String zPREVIOUS) {
		ZPREVIOUS = zPREVIOUS;
	}

	public String getZ11_PREVIOUS() {
		return Z11_PREVIOUS;
	}

	public void setZ11_PREVIOUS(String z11_PREVIOUS) {
		Z11_PREVIOUS = z11_PREVIOUS;
	}

	public String getZORDERED() {
		return ZORDERED;
	}

	public void setZORDERED(String zORDERED) {
		ZORDERED = zORDERED;
	}

	public String getZTYPEVALUE() {
		return ZTYPEVALUE;
	}

	public void setZTYPEVALUE(String zTYPEVALUE) {
		ZTYPEVALUE = zTYPEVALUE;
	}

	public String getZFIGURE() {
		return ZFIGURE;
	}

	public void setZFIGURE(String zFIGURE) {
		ZFIGURE = zFIGURE;
	}

	public String getZENUMERATIONTYPEVALUE() {
		return ZENUMERATIONTYPEVALUE;
	}

	public void setZENUMERATIONTYPEVALUE(String zENUMERATIONTYPEVALUE) {
		ZENUMERATIONTYPEVALUE = zENUMERATIONTYPEVALUE;
	}

	public String getZFIXED() {
		return ZFIXED;
	}

	public void setZFIXED(String zFIXED) {
		ZFIXED = zFIXED;
	}

	public String getZDISCRETE() {
		return ZDISCRETE;
	}

	public void setZDISCRETE(String zDISCRETE) {
		ZDISCRETE = zDISCRETE;
	}

	public String getZSCROLLHEIGHT() {
		return ZSCROLLHEIGHT;
	}

	public void setZSCROLLHEIGHT(String zSCROLLHEIGHT) {
		ZSCROLLHEIGHT = zSCROLLHEIGHT;
	}

	/**
	 * Start and end values are text, so any numeric comparison between them needs parsing first;
	 * compared as strings, "10" sorts before "9" because the first characters decide.
	 */
	public String getZENDVALUE() {
		return ZENDVALUE;
	}

	public void setZENDVALUE(String zENDVALUE) {
		ZENDVALUE = zENDVALUE;
	}

	public String getZSTARTVALUE() {
		return ZSTARTVALUE;
	}

	public void setZSTARTVALUE(String zSTARTVALUE) {
		ZSTARTVALUE = zSTARTVALUE;
	}

	public String getZENDVALUE1() {
		return ZENDVALUE1;
	}

	public void setZENDVALUE1(String zENDVALUE1) {
		ZENDVALUE1 = zENDVALUE1;
	}

	public String getZSTARTVALUE1() {
		return ZSTARTVALUE1;
	}

	public void setZSTARTVALUE1(String zSTARTVALUE1) {
		ZSTARTVALUE1 = zSTARTVALUE1;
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

	public String getZMANIFESTCHECKSUM() {
		return ZMANIFESTCHECKSUM;
	}

	public void setZMANIFESTCHECKSUM(String zMANIFESTCHECKSUM) {
		ZMANIFESTCHECKSUM = zMANIFESTCHECKSUM;
	}

	public String getZRESOURCEID() {
		return ZRESOURCEID;
	}

	public void setZRESOURCEID(String zRESOURCEID) {
		ZRESOURCEID = zRESOURCEID;
	}

	public String getZS9ID() {
		return ZS9ID;
	}

	public void setZS9ID(String zS9ID) {
		ZS9ID = zS9ID;
	}

	public String getZTHUMBNAILFILENAME() {
		return ZTHUMBNAILFILENAME;
	}

	public void setZTHUMBNAILFILENAME(String zTHUMBNAILFILENAME) {
		ZTHUMBNAILFILENAME = zTHUMBNAILFILENAME;
	}

	public String getZTITLE() {
		return ZTITLE;
	}

	public void setZTITLE(String zTITLE) {
		ZTITLE = zTITLE;
	}

	public String getZCAPTION() {
		return ZCAPTION;
	}

	public void setZCAPTION(String zCAPTION) {
		ZCAPTION = zCAPTION;
	}

	public String getZHTMLFILE() {
		return ZHTMLFILE;
	}

	public void setZHTMLFILE(String zHTMLFILE) {
		ZHTMLFILE = zHTMLFILE;
	}

	public String getZSRC() {
		return ZSRC;
	}

	public void setZSRC(String zSRC) {
		ZSRC = zSRC;
	}

	public String getZCAPTION1() {
		return ZCAPTION1;
	}

	public void setZCAPTION1(String zCAPTION1) {
		ZCAPTION1 = zCAPTION1;
	}

	public String getZCITATION() {
		return ZCITATION;
	}

	public void setZCITATION(String zCITATION) {
		ZCITATION = zCITATION;
	}

	public String getZFILENAME() {
		return ZFILENAME;
	}

	public void setZFILENAME(String zFILENAME) {
		ZFILENAME = zFILENAME;
	}

	public String getZCAPTION2() {
		return ZCAPTION2;
	}

	public void setZCAPTION2(String zCAPTION2) {
		ZCAPTION2 = zCAPTION2;
	}

	public String getZCITATION1() {
		return ZCITATION1;
	}

	public void setZCITATION1(String zCITATION1) {
		ZCITATION1 = zCITATION1;
	}

	public String getZENDLABEL() {
		return ZENDLABEL;
	}

	public void setZENDLABEL(String zENDLABEL) {
		ZENDLABEL = zENDLABEL;
	}

	public String getZINTERFACE() {
		return ZINTERFACE;
	}

	public void setZINTERFACE(String zINTERFACE) {
		ZINTERFACE = zINTERFACE;
	}

	public String getZLEGEND() {
		return ZLEGEND;
	}

	public void setZLEGEND(String zLEGEND) {
		ZLEGEND = zLEGEND;
	}

	public String getZSTARTLABEL() {
		return ZSTARTLABEL;
	}

	public void setZSTARTLABEL(String zSTARTLABEL) {
		ZSTARTLABEL = zSTARTLABEL;
	}

	public String getZENDLABEL1() {
		return ZENDLABEL1;
	}

	public void setZENDLABEL1(String zENDLABEL1) {
		ZENDLABEL1 = zENDLABEL1;
	}

	public String getZLEGEND1() {
		return ZLEGEND1;
	}

	public void setZLEGEND1(String zLEGEND1) {
		ZLEGEND1 = zLEGEND1;
	}

	public String getZSTARTLABEL1() {
		return ZSTARTLABEL1;
	}

	public void setZSTARTLABEL1(String zSTARTLABEL1) {
		ZSTARTLABEL1 = zSTARTLABEL1;
	}

	public String getZCAPTION3() {
		return ZCAPTION3;
	}

	public void setZCAPTION3(String zCAPTION3) {
		ZCAPTION3 = zCAPTION3;
	}

	public String getZFILENAME1() {
		return ZFILENAME1;
	}

	public void setZFILENAME1(String zFILENAME1) {
		ZFILENAME1 = zFILENAME1;
	}

	public String getZCAPTION4() {
		return ZCAPTION4;
	}

	public void setZCAPTION4(String zCAPTION4) {
		ZCAPTION4 = zCAPTION4;
	}

	public String getZCITATION2() {
		return ZCITATION2;
	}

	public void setZCITATION2(String zCITATION2) {
		ZCITATION2 = zCITATION2;
	}

	public String getZPOSTERIMAGEID() {
		return ZPOSTERIMAGEID;
	}

	public void setZPOSTERIMAGEID(String zPOSTERIMAGEID) {
		ZPOSTERIMAGEID = zPOSTERIMAGEID;
	}

	public String getZFILENAME2() {
		return ZFILENAME2;
	}

	public void setZFILENAME2(String zFILENAME2) {
		ZFILENAME2 = zFILENAME2;
	}

	public Blob getZVIDEOSIZEVALUE() {
		return ZVIDEOSIZEVALUE;
	}

	public void setZVIDEOSIZEVALUE(Blob zVIDEOSIZEVALUE) {
		ZVIDEOSIZEVALUE = zVIDEOSIZEVALUE;
	}

	/**
	 * The Blob is returned without being read, so the caller opens its stream or bytes itself and
	 * must do so while the Blob is still usable.
	 */
	public Blob getZVIDEOURL() {
		return ZVIDEOURL;
	}

	public void setZVIDEOURL(Blob zVIDEOURL) {
		ZVIDEOURL = zVIDEOURL;
	}

	/**
	 * Builds one string by plain concatenation, so each null field prints as the word null and
	 * each Blob prints through its own toString. For a fresh instance with only Z_PK set to "5",
	 * the result begins "ZExhibit [Z_PK=5, Z_ENT=null" and ends ", isSelected=false]". A field
	 * added to the class must be added here by hand or it will not appear in the output.
	 */
	@Override
	public String toString() {
		return "ZExhibit [Z_PK=" + Z_PK + ", Z_ENT=" + Z_ENT + ", Z_OPT=" + Z_OPT + ", ZINDEX=" + ZINDEX + ", ZCHAPTER="
				+ ZCHAPTER + ", ZNEXT=" + ZNEXT + ", Z11_NEXT=" + Z11_NEXT + ", ZPARENT=" + ZPARENT + ", Z11_PARENT="
				+ Z11_PARENT + ", ZPREVIOUS=" + ZPREVIOUS + ", Z11_PREVIOUS=" + Z11_PREVIOUS + ", ZORDERED=" + ZORDERED
				+ ", ZTYPEVALUE=" + ZTYPEVALUE + ", ZFIGURE=" + ZFIGURE + ", ZENUMERATIONTYPEVALUE="
				+ ZENUMERATIONTYPEVALUE + ", ZFIXED=" + ZFIXED + ", ZDISCRETE=" + ZDISCRETE + ", ZSCROLLHEIGHT="
				+ ZSCROLLHEIGHT + ", ZENDVALUE=" + ZENDVALUE + ", ZSTARTVALUE=" + ZSTARTVALUE + ", ZENDVALUE1="
				+ ZENDVALUE1 + ", ZSTARTVALUE1=" + ZSTARTVALUE1 + ", ZDESIGNATION=" + ZDESIGNATION + ", ZENUMERATION="
				+ ZENUMERATION + ", ZMANIFESTCHECKSUM=" + ZMANIFESTCHECKSUM + ", ZRESOURCEID=" + ZRESOURCEID
				+ ", ZS9ID=" + ZS9ID + ", ZTHUMBNAILFILENAME=" + ZTHUMBNAILFILENAME + ", ZTITLE=" + ZTITLE
				+ ", ZCAPTION=" + ZCAPTION + ", ZHTMLFILE=" + ZHTMLFILE + ", ZSRC=" + ZSRC + ", ZCAPTION1=" + ZCAPTION1
				+ ", ZCITATION=" + ZCITATION + ", ZFILENAME=" + ZFILENAME + ", ZCAPTION2=" + ZCAPTION2 + ", ZCITATION1="
				+ ZCITATION1 + ", ZENDLABEL=" + ZENDLABEL + ", ZINTERFACE=" + ZINTERFACE + ", ZLEGEND=" + ZLEGEND
				+ ", ZSTARTLABEL=" + ZSTARTLABEL + ", ZENDLABEL1=" + ZENDLABEL1 + ", ZLEGEND1=" + ZLEGEND1
				+ ", ZSTARTLABEL1=" + ZSTARTLABEL1 + ", ZCAPTION3=" + ZCAPTION3 + ", ZFILENAME1=" + ZFILENAME1
				+ ", ZCAPTION4=" + ZCAPTION4 + ", ZCITATION2=" + ZCITATION2 + ", ZPOSTERIMAGEID=" + ZPOSTERIMAGEID
				+ ", ZFILENAME2=" + ZFILENAME2 + ", ZVIDEOSIZEVALUE=" + ZVIDEOSIZEVALUE + ", ZVIDEOURL=" + ZVIDEOURL
				+ ", isSelected=" + isSelected + "]";
	}

}
