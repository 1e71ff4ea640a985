/*
 * Makes a new ZbundBean whose properties are set one by one from the matching getters of the
 * source bean. The copy is only as deep as those getters and setters make it: this method adds no
 * copying of its own for values such as categories or book upgrades. The source bean must be
 * non-null, or the first getter call throws. Because each property is listed by hand, only the
 * properties named here reach the copy.
 */
package com.synorix.nationalmedicalPhone.utils;

import com.synorix.nationalmedicalPhone.bean.ZbundBean;

/**
 * 类描述: bean工具类
 */
public class BeanUtil {

	/********************************** ZbundBean ********************************************/

	public static ZbundBean copyZbundBean(ZbundBean bean) {
		// Starts from a fresh instance, so any property not set below keeps whatever default
		// ZbundBean's constructor gives it.
		ZbundBean zbundBean = new ZbundBean();
		zbundBean.setBookcatalog(bean.getBookcatalog());
		zbundBean.setBookdescription(bean.getBookdescription());
		zbundBean.setBookeditor(bean.getBookeditor());
		zbundBean.setBookId(bean.getBookId());
		zbundBean.setBookprice(bean.getBookprice());
		zbundBean.setBooksize(bean.getBooksize());
		zbundBean.setBooksubeditor(bean.getBooksubeditor());
		zbundBean.setBooktype(bean.getBooktype());
		zbundBean.setBorrowstatus(bean.getBorrowstatus());
		zbundBean.setBUYSTATUS(bean.getBUYSTATUS());
		zbundBean.setCategorys(bean.getCategorys());
		zbundBean.setChiefumpier(bean.getChiefumpier());
		zbundBean.setCoverurlbig(bean.getCoverurlbig());
		zbundBean.setCoverurlsmall(bean.getCoverurlsmall());
		zbundBean.setDownloadSize(bean.getDownloadSize());
		zbundBean.setFileSize(bean.getFileSize());
		zbundBean.setINITIAL(bean.getINITIAL());
		zbundBean.setIscloud(bean.getIscloud());
		zbundBean.setIstextbook(bean.getIstextbook());
		zbundBean.setOpenTime(bean.getOpenTime());
		zbundBean.setOutTime(bean.getOutTime());
		zbundBean.setPublishdt(bean.getPublishdt());
		zbundBean.setRECOMMENDBOOKS(bean.getRECOMMENDBOOKS());
		zbundBean.setShelfdt(bean.getShelfdt());
		zbundBean.setSize(bean.getSize());
		zbundBean.setStartTime(bean.getStartTime());
		zbundBean.setVersion(bean.getVersion());
		zbundBean.setZ3_TOCBUNDLEPART(bean.getZ3_TOCBUNDLEPART());
		zbundBean.setZ_ENT(bean.getZ_ENT());
		zbundBean.setZ_OPT(bean.getZ_OPT());
		zbundBean.setZ_PK(bean.getZ_PK());
		zbundBean.setZAUTHOR(bean.getZAUTHOR());
		zbundBean.setZCOPIED_CHARACTER_COUNT(bean.getZCOPIED_CHARACTER_COUNT());
		zbundBean.setZDOWNLOADSTATE(bean.getZDOWNLOADSTATE());
		zbundBean.setZEDITION(bean.getZEDITION());
		zbundBean.setZFILETYPE(bean.getZFILETYPE());
		zbundBean.setZISBN(bean.getZISBN());
		zbundBean
				.setZLAST_COPIED_CHARACTER_COUNT_RESET_DATE(bean
						.getZLAST_COPIED_CHARACTER_COUNT_RESET_DATE());
		zbundBean
				.setZNOTATIONMODIFICATIONDATE(bean.getZNOTATIONMODIFICATIONDATE());
		zbundBean.setZPUBDATE(bean.getZPUBDATE());
		zbundBean.setZPUBLISHER(bean.getZPUBLISHER());
		zbundBean.setZPURCHASETIMESTAMP(bean.getZPURCHASETIMESTAMP());
		zbundBean.setZREVISION(bean.getZREVISION());
		zbundBean.setZS9_VERSION(bean.getZS9_VERSION());
		zbundBean.setZS9ID(bean.getZS9ID());
		zbundBean.setZSORTBY(bean.getZSORTBY());
		zbundBean.setZTHUMBNAILS9ID(bean.getZTHUMBNAILS9ID());
		zbundBean.setZTITLE(bean.getZTITLE());
		zbundBean.setZTOCBUNDLEPART(bean.getZTOCBUNDLEPART());
		zbundBean.setZTOCID(bean.getZTOCID());
		zbundBean.setZUPDATEPART(bean.getZUPDATEPART());
		zbundBean.setZURL(bean.getZURL());
		// Any property added to ZbundBean later needs its own line here, or copies will silently
		// lose it.
		zbundBean.setBookUpgrades(bean.getBookUpgrades());
		// The source is left untouched; callers can change the returned bean without touching the
		// source's own fields.
		return zbundBean;
	}

}
