package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Reports user actions to Umeng analytics through MobclickAgent.onEvent, with one method per event
 * id. Book events send a single-entry map under the key bookId. Purchases add price, store
 * downloads send tab, and activation sends code. Search and problem-set events carry no
 * attributes. Each call only builds the map and hands it to the SDK.
 */
public class Umeng {
	/**
	 * 教材浏览事件
	 * 全本浏览和OPDF浏览
	 * @param context
	 * @param bookZs9Id
	 */
	public static void teachingMaterialBrowse(Context context, String bookZs9Id) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		// Same single bookId attribute as the other book events; only the event id differs from
		// PDFBrowse.
		MobclickAgent.onEvent(context, "teachingMaterialBrowse", bookName);
	}
	/**
	 * PDF counterpart of teachingMaterialBrowse, identical except for the event id.
	 */
	public static void PDFBrowse(Context context, String bookZs9Id) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		MobclickAgent.onEvent(context, "PDFBrowse", bookName);
	}

	/**
	 * 教材下载事件
	 * 全本下载和OPDF下载
	 * @param context
	 * @param bookZs9Id
	 */
	public static void teachingMaterialDownload(Context context, String bookZs9Id) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		MobclickAgent.onEvent(context, "teachingMaterialDownload", bookName);
	}
	/**
	 * PDF counterpart of teachingMaterialDownload.
	 */
	public static void PDFDownload(Context context, String bookZs9Id) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		MobclickAgent.onEvent(context, "PDFDownload", bookName);
	}

	/**
	 * 书架下载事件
	 * 全本和opdf
	 * @param context
	 * @param bookZs9Id
	 */
	public static void ShelfCloudsDownload(Context context, String bookZs9Id) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		MobclickAgent.onEvent(context, "ShelfCloudsDownload", bookName);
	}
	/**
	 * PDF counterpart of ShelfCloudsDownload.
	 */
	public static void ShelfCloudsDownloadPDF(Context context, String bookZs9Id) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		MobclickAgent.onEvent(context, "ShelfCloudsDownloadPDF", bookName);
	}
	
	/**
	 * 删除书籍事件
	 * 全本删除和OPDF删除
	 * @param context
	 * @param bookZs9Id
	 */
	public static void deleteBooks(Context context, String bookZs9Id) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		MobclickAgent.onEvent(context, "deleteBooks", bookName);
	}
	/**
	 * PDF counterpart of deleteBooks.
	 */
	public static void deletePDF(Context context, String bookZs9Id) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		MobclickAgent.onEvent(context, "deletePDF", bookName);
	}
	
	
	/**
	 * 搜索书籍事件
	 */
	public static void bookSearch(Context context) {
		// Sends the event with no attribute map.
		MobclickAgent.onEvent(context, "bookSearch");
	}
	/**
	 * 搜索书架事件
	 */
	public static void bookcaseSearch(Context context) {
		MobclickAgent.onEvent(context, "bookcaseSearch");
	}
	
	
	/**
	 *激活码使用事件
	 */
	public static void activationCodeUse(Context context,String code) {
		HashMap<String, String> activationCode = new HashMap<String, String>();
		activationCode.put("code", code);
		// Sent under the event id exactly as written, with the code itself as the only attribute.
		MobclickAgent.onEvent(context, "ctivationCodeUse",activationCode);
	}
	/**
	 * 点击打开书籍事件
	 * @param context
	 * @param bookZs9Id
	 */
	public static void openBook(Context context, String bookZs9Id) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		MobclickAgent.onEvent(context, "openBook", bookName);
	}
	
	/**
	 * 书籍购买事件
	 * 全本opdf
	 * @param context
	 * @param bookZs9Id
	 * @param price
	 */
	public static void buyBooks(Context context, String bookZs9Id,String price) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		// price travels as a string, so the caller controls its format.
		bookName.put("price", price);
		MobclickAgent.onEvent(context, "buyBooks", bookName);
	}
	/**
	 * PDF counterpart of buyBooks, with the same bookId and price attributes.
	 */
	public static void buyPDF(Context context, String bookZs9Id,String price) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		bookName.put("bookId", bookZs9Id);
		bookName.put("price", price);
		MobclickAgent.onEvent(context, "buyPDF", bookName);
	}
	
	/**
	 * 做题点击事件 
	 * @param context
	 */
	public static void ProblemSets(Context context) {
		// Sends the event with no attributes.
		MobclickAgent.onEvent(context, "ProblemSets");
	}
	
	/**
	 * 书城下载事件
	 * @param context
	 * @param tabName
	 */
	public static void BookCityDownload(Context context, String tabName) {
		HashMap<String, String> bookName = new HashMap<String, String>();
		// Keyed by tab name rather than book id, unlike the other download events.
		bookName.put("tab", tabName);
		MobclickAgent.onEvent(context, "BookCityDownload", bookName);
	}
	
}
