/*
 * Holds one book record for the shelf, mapped by the afinal SQLite annotations to the ZBUNDLE
 * table with Z_PK as its primary key. Fields marked @Transient carry in-memory state only, such as
 * purchase status, recommendations and upgrade lists. Apart from toString and getSerialversionuid,
 * each method is a plain getter or setter with no checks, conversion or defaults, so callers get
 * back exactly what was stored, null included. Most values are Strings, so numeric or date content
 * must be parsed by the caller. Being Serializable, a whole instance can be passed between
 * components.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/** 书架Bean */
@Table(name = "ZBUNDLE")
public class ZbundBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	@Id
	private int Z_PK;
	private String Z_ENT;
	private String Z_OPT;
	private String ZCOPIED_CHARACTER_COUNT;
	private String ZDOWNLOADSTATE;
	private String ZREVISION;
	/**
	 * ZSORTBY is the only int among these columns, so an unset value reads as 0, not null.
	 */
	private int ZSORTBY;
	private String ZTOCBUNDLEPART;
	private String Z3_TOCBUNDLEPART;
	private String ZUPDATEPART;
	private String ZLAST_COPIED_CHARACTER_COUNT_RESET_DATE;
	private String ZNOTATIONMODIFICATIONDATE;
	private String ZPUBDATE;
	private String ZPURCHASETIMESTAMP;
	private String ZAUTHOR;
	private String ZEDITION;
	private String ZFILETYPE;
	private String ZISBN;
	private String ZPUBLISHER;
	private String ZS9_VERSION;
	private String ZS9ID;
	private String ZTHUMBNAILS9ID;
	private String ZTITLE;
	private String ZTOCID;
	private String ZURL;

	private String bookId;// 电子书Id图书馆号 (书号)
	private String version;// 电子书版本
	private String booksize;// 万字
	private String bookdescription;// 电子书描述
	private String iscloud;// 是否是云资源
	private String bookprice;
	private String istextbook;
	private String booktype;
	private String bookeditor;
	private String booksubeditor;
	private String chiefumpier;
	private String coverurlsmall;// 小封面
	private String coverurlbig;// 大封面
	private String publishdt;// 发布时间
	private String shelfdt;// 上架时间
	private String bookcatalog;// 目录
	/**
	 * Unlike fileSize, size is a String, so it cannot be used in arithmetic without parsing.
	 */
	private String size;// 文件大小
	/**
	 * Because categorys is a String, the zero or greater-than-zero test in its comment needs it
	 * parsed to a number first; a null or non-numeric value will not parse.
	 */
	private String categorys;// 是否已经收藏(0表示没有收藏，>0表示已经收藏)

	/**
	 * fileSize and downloadSize are public and also have accessors, so code can write them
	 * directly without the setters; both start at 0 and are long, so sizes beyond the int range
	 * fit.
	 */
	public long fileSize;
	public long downloadSize;
	@Transient
	private String INITIAL;
	@Transient
	private String BUYSTATUS;// 1 正在付款 2 已付款未下载; 3 已变成可下载; 4 未付款并隐藏此图书 5 已更新
								// 6 已下载到本地 7 正在充值中 8 可以借阅
	private String borrowstatus; // 正在借阅中2，已被其他用户借阅5，已到期6，逾期7, 已归还8

	/**
	 * These four time values are stored as Strings with no format enforced here; callers must
	 * agree on one format to compare or parse them.
	 */
	private String startTime;
	private String outTime;
	private String openTime;
	private String currentTime;

	public String getBorrowstatus() {
		return borrowstatus;
	}

	public void setBorrowstatus(String borrowstatus) {
		this.borrowstatus = borrowstatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * Returns the literal 1 instead of reading serialVersionUID, so both must be changed together
	 * to stay in step.
	 */
	public static long getSerialversionuid() {
		return 1;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	@Transient
	private List<ZbundBean> RECOMMENDBOOKS;
	@Transient
	private String timeLength;// 书籍的时长(音频/视频)

	public int getZ_PK() {
		return Z_PK;
	}

	public void setZ_PK(int z_PK) {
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

	public String getZCOPIED_CHARACTER_COUNT() {
		return ZCOPIED_CHARACTER_COUNT;
	}

	public void setZCOPIED_CHARACTER_COUNT(String zCOPIED_CHARACTER_COUNT) {
		ZCOPIED_CHARACTER_COUNT = zCOPIED_CHARACTER_COUNT;
	}

	public String getZDOWNLOADSTATE() {
		return ZDOWNLOADSTATE;
	}

	public void setZDOWNLOADSTATE(String zDOWNLOADSTATE) {
		ZDOWNLOADSTATE = zDOWNLOADSTATE;
	}

	public String getZREVISION() {
		return ZREVISION;
	}

	public void setZREVISION(String zREVISION) {
		ZREVISION = zREVISION;
	}

	/**
	 * Returns 0, not null, when no sort value was ever set.
	 */
	public int getZSORTBY() {
		return ZSORTBY;
	}

	public void setZSORTBY(int zSORTBY) {
		ZSORTBY = zSORTBY;
	}

	public String getZTOCBUNDLEPART() {
		return ZTOCBUNDLEPART;
	}

	public void setZTOCBUNDLEPART(String zTOCBUNDLEPART) {
		ZTOCBUNDLEPART = zTOCBUNDLEPART;
	}

	public String getZ3_TOCBUNDLEPART() {
		return Z3_TOCBUNDLEPART;
	}

	public void setZ3_TOCBUNDLEPART(String z3_TOCBUNDLEPART) {
		Z3_TOCBUNDLEPART = z3_TOCBUNDLEPART;
	}

	public String getZUPDATEPART() {
		return ZUPDATEPART;
	}

	public void setZUPDATEPART(String zUPDATEPART) {
		ZUPDATEPART = zUPDATEPART;
	}

	public String getZLAST_COPIED_CHARACTER_COUNT_RESET_DATE() {
		return ZLAST_COPIED_CHARACTER_COUNT_RESET_DATE;
	}

	public void setZLAST_COPIED_CHARACTER_COUNT_RESET_DATE(
			String zLAST_COPIED_CHARACTER_COUNT_RESET_DATE) {
		ZLAST_COPIED_CHARACTER_COUNT_RESET_DATE = zLAST_COPIED_CHARACTER_COUNT_RESET_DATE;
	}

	public String getZNOTATIONMODIFICATIONDATE() {
		return ZNOTATIONMODIFICATIONDATE;
	}

	public void setZNOTATIONMODIFICATIONDATE(String zNOTATIONMODIFICATIONDATE) {
		ZNOTATIONMODIFICATIONDATE = zNOTATIONMODIFICATIONDATE;
	}

	public String getZPUBDATE() {
		return ZPUBDATE;
	}

	public void setZPUBDATE(String zPUBDATE) {
		ZPUBDATE = zPUBDATE;
	}

	public String getZPURCHASETIMESTAMP() {
		return ZPURCHASETIMESTAMP;
	}

	public void setZPURCHASETIMESTAMP(String zPURCHASETIMESTAMP) {
		ZPURCHASETIMESTAMP = zPURCHASETIMESTAMP;
	}

	public String getZAUTHOR() {
		return ZAUTHOR;
	}

	public void setZAUTHOR(String zAUTHOR) {
		ZAUTHOR = zAUTHOR;
	}

	public String getZEDITION() {
		return ZEDITION;
	}

	public void setZEDITION(String zEDITION) {
		ZEDITION = zEDITION;
	}

	public String getZFILETYPE() {
		return ZFILETYPE;
	}

	public void setZFILETYPE(String zFILETYPE) {
		ZFILETYPE = zFILETYPE;
	}

	public String getZISBN() {
		return ZISBN;
	}

	public void setZISBN(String zISBN) {
		ZISBN = zISBN;
	}

	public String getZPUBLISHER() {
		return ZPUBLISHER;
	}

	public void setZPUBLISHER(String zPUBLISHER) {
		ZPUBLISHER = zPUBLISHER;
	}

	public String getZS9_VERSION() {
		return ZS9_VERSION;
	}

	public void setZS9_VERSION(String zS9_VERSION) {
		ZS9_VERSION = zS9_VERSION;
	}

	public String getZS9ID() {
		return ZS9ID;
	}

	public void setZS9ID(String zS9ID) {
		ZS9ID = zS9ID;
	}

	public String getZTHUMBNAILS9ID() {
		return ZTHUMBNAILS9ID;
	}

	public void setZTHUMBNAILS9ID(String zTHUMBNAILS9ID) {
		ZTHUMBNAILS9ID = zTHUMBNAILS9ID;
	}

	public String getZTITLE() {
		return ZTITLE;
	}

	public void setZTITLE(String zTITLE) {
		ZTITLE = zTITLE;
	}

	public String getZTOCID() {
		return ZTOCID;
	}

	public void setZTOCID(String zTOCID) {
		ZTOCID = zTOCID;
	}

	public String getZURL() {
		return ZURL;
	}

	public void setZURL(String zURL) {
		ZURL = zURL;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBooksize() {
		return booksize;
	}

	public void setBooksize(String booksize) {
		this.booksize = booksize;
	}

	public String getBookdescription() {
		return bookdescription;
	}

	public void setBookdescription(String bookdescription) {
		this.bookdescription = bookdescription;
	}

	public String getIscloud() {
		return iscloud;
	}

	public void setIscloud(String iscloud) {
		this.iscloud = iscloud;
	}

	public String getBookprice() {
		return bookprice;
	}

	public void setBookprice(String bookprice) {
		this.bookprice = bookprice;
	}

	public String getIstextbook() {
		return istextbook;
	}

	public void setIstextbook(String istextbook) {
		this.istextbook = istextbook;
	}

	public String getBooktype() {
		return booktype;
	}

	public void setBooktype(String booktype) {
		this.booktype = booktype;
	}

	public String getBookeditor() {
		return bookeditor;
	}

	public void setBookeditor(String bookeditor) {
		this.bookeditor = bookeditor;
	}

	public String getBooksubeditor() {
		return booksubeditor;
	}

	public void setBooksubeditor(String booksubeditor) {
		this.booksubeditor = booksubeditor;
	}

	public String getChiefumpier() {
		return chiefumpier;
	}

	public void setChiefumpier(String chiefumpier) {
		this.chiefumpier = chiefumpier;
	}

	public String getCoverurlsmall() {
		return coverurlsmall;
	}

	public void setCoverurlsmall(String coverurlsmall) {
		this.coverurlsmall = coverurlsmall;
	}

	public String getCoverurlbig() {
		return coverurlbig;
	}

	public void setCoverurlbig(String coverurlbig) {
		this.coverurlbig = coverurlbig;
	}

	public String getShelfdt() {
		return shelfdt;
	}

	public void setShelfdt(String shelfdt) {
		this.shelfdt = shelfdt;
	}

	public String getPublishdt() {
		return publishdt;
	}

	public void setPublishdt(String publishdt) {
		this.publishdt = publishdt;
	}

	public String getBookcatalog() {
		return bookcatalog;
	}

	public void setBookcatalog(String bookcatalog) {
		this.bookcatalog = bookcatalog;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCategorys() {
		return categorys;
	}

	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}

	/**
	 * Reads the same public field that other code may assign directly.
	 */
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this bean; it is null
	 * unless set.
	 */
	public List<ZbundBean> getRECOMMENDBOOKS() {
		return RECOMMENDBOOKS;
	}

	/**
	 * Keeps the caller's list by reference with no copy, so later changes made by the caller show
	 * up here.
	 */
	public void setRECOMMENDBOOKS(List<ZbundBean> rECOMMENDBOOKS) {
		RECOMMENDBOOKS = rECOMMENDBOOKS;
	}

	public String getINITIAL() {
		return INITIAL;
	}

	public void setINITIAL(String iNITIAL) {
		INITIAL = iNITIAL;
	}

	public String getBUYSTATUS() {
		return BUYSTATUS;
	}

	public void setBUYSTATUS(String bUYSTATUS) {
		BUYSTATUS = bUYSTATUS;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	/**
	 * There is no default list, so this returns null until setBookUpgrades is called.
	 */
	public ArrayList<BookUpgrade> getBookUpgrades() {
		return bookUpgrades;
	}

	/**
	 * Stores the given list by reference, not a copy.
	 */
	public void setBookUpgrades(ArrayList<BookUpgrade> bookUpgrades) {
		this.bookUpgrades = bookUpgrades;
	}

	/**
	 * False by default, since the field is a boolean that is never initialized.
	 */
	public boolean isUpdating() {
		return isUpdating;
	}

	public void setUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
	}

	@Transient
	private ArrayList<BookUpgrade> bookUpgrades;
	@Transient
	private boolean isUpdating;// 电子书是否为更新状态

	/**
	 * Builds a single debug string by joining the fields in declaration order; isUpdating is not
	 * part of the output.
	 */
	@Override
	public String toString() {
		// RECOMMENDBOOKS and bookUpgrades are joined through their own toString, so each nested
		// ZbundBean prints its full field list. For example, two recommendations add two complete
		// ZbundBean strings to the output, which can make it very long.
		return "ZbundBean [Z_PK=" + Z_PK + ", Z_ENT=" + Z_ENT + ", Z_OPT="
				+ Z_OPT + ", ZCOPIED_CHARACTER_COUNT="
				+ ZCOPIED_CHARACTER_COUNT + ", ZDOWNLOADSTATE="
				+ ZDOWNLOADSTATE + ", ZREVISION=" + ZREVISION + ", ZSORTBY="
				+ ZSORTBY + ", ZTOCBUNDLEPART=" + ZTOCBUNDLEPART
				+ ", Z3_TOCBUNDLEPART=" + Z3_TOCBUNDLEPART + ", ZUPDATEPART="
				+ ZUPDATEPART + ", ZLAST_COPIED_CHARACTER_COUNT_RESET_DATE="
				+ ZLAST_COPIED_CHARACTER_COUNT_RESET_DATE
				+ ", ZNOTATIONMODIFICATIONDATE=" + ZNOTATIONMODIFICATIONDATE
				+ ", ZPUBDATE=" + ZPUBDATE + ", ZPURCHASETIMESTAMP="
				+ ZPURCHASETIMESTAMP + ", ZAUTHOR=" + ZAUTHOR + ", ZEDITION="
				+ ZEDITION + ", ZFILETYPE=" + ZFILETYPE + ", ZISBN=" + ZISBN
				+ ", ZPUBLISHER=" + ZPUBLISHER + ", ZS9_VERSION=" + ZS9_VERSION
				+ ", ZS9ID=" + ZS9ID + ", ZTHUMBNAILS9ID=" + ZTHUMBNAILS9ID
				+ ", ZTITLE=" + ZTITLE + ", ZTOCID=" + ZTOCID + ", ZURL="
				+ ZURL + ", bookId=" + bookId + ", version=" + version
				+ ", booksize=" + booksize + ", bookdescription="
				+ bookdescription + ", iscloud=" + iscloud + ", bookprice="
				+ bookprice + ", istextbook=" + istextbook + ", booktype="
				+ booktype + ", bookeditor=" + bookeditor + ", booksubeditor="
				+ booksubeditor + ", chiefumpier=" + chiefumpier
				+ ", coverurlsmall=" + coverurlsmall + ", coverurlbig="
				+ coverurlbig + ", publishdt=" + publishdt + ", shelfdt="
				+ shelfdt + ", bookcatalog=" + bookcatalog + ", size=" + size
				+ ", categorys=" + categorys + ", fileSize=" + fileSize
				+ ", downloadSize=" + downloadSize + ", INITIAL=" + INITIAL
				+ ", BUYSTATUS=" + BUYSTATUS + ", borrowstatus="
				+ borrowstatus + ", startTime=" + startTime + ", outTime="
				+ outTime + ", openTime=" + openTime + ", currentTime="
				+ currentTime + ", RECOMMENDBOOKS=" + RECOMMENDBOOKS
				+ ", timeLength=" + timeLength + ", bookUpgrades="
				+ bookUpgrades + "]";
	}

}
