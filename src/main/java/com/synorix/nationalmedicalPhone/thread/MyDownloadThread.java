/*
 * Downloads, decrypts and registers one book bundle, working with a Handler owned by another
 * thread. run first asks the server for the content length, stores it on the ZbundBean row and
 * reports it. It then blocks on this object's monitor until isdownloaded is set, or until
 * interruptThread clears flag and notifies. Once downloaded, a ".pdf.enc" file is decrypted, and a
 * ".med.enc" file is decrypted to a zip and unpacked. The result is saved to FinalDb through
 * savePdf or saveMed. For an upgrade, startActionUpdate then applies an XML list of copy, delete
 * and retitle actions to the installed book. Progress and failure go to the handler as what codes
 * 400, 100, 200 and 300.
 */
package com.synorix.nationalmedicalPhone.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.synorix.nationalmedicalPhone.bean.BookUpgrade;
import com.synorix.nationalmedicalPhone.bean.UpdateDictBean;
import com.synorix.nationalmedicalPhone.bean.UpdateDictParser;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZChapter;
import com.synorix.nationalmedicalPhone.bean.ZExhibit;
import com.synorix.nationalmedicalPhone.bean.ZUserBundleSummary;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.fragment.BookcaseFragment;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.JtestsecretAES;
import com.synorix.nationalmedicalPhone.utils.LogUtil;
import com.synorix.nationalmedicalPhone.utils.UpZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalDb;

public class MyDownloadThread extends Thread {
	private Handler handler;
	private ZbundBean zbean;
	private String threadId;
	private FinalDb db;
	private Context context;
	/**
	 * Cleared only by interruptThread; run checks it before the size message and in the wait loop.
	 */
	private volatile boolean flag = true;// 线程是否停止标记位
	/**
	 * Written from another thread through setDownloaded; volatile so the waiting loop reads the
	 * latest value after it wakes.
	 */
	private volatile boolean isdownloaded = false;// 下载是否结束标记位
	private User user;
	/**
	 * The bundle id minus its encryption suffix, set in run and read later by saveMed, stopDecrypt
	 * and sendErrorMsg.
	 */
	private String tempName;
	private String uuid;

	/**
	 * user is the first stored User and uuid is its token; with no User rows both stay null.
	 */
	public MyDownloadThread(Context context, ZbundBean zbean, Handler handler) {
		this.zbean = zbean;
		this.handler = handler;
		this.context = context;
		this.threadId = zbean.getZS9ID();
		this.db = FinalUtil.getFinalDb(context);
		List<User> users = db.findAll(User.class);
		if (users != null && users.size() > 0) {
			user = users.get(0);
			uuid = user.getToken();
		}
	}

	@Override
	public void run() {
		if (flag) {
			LogUtil.info("----------------------------请求size:"
					+ zbean.getZS9ID());
			// Code 400 is sent before any network work, carrying the same zbean object that later
			// messages reuse.
			Message mssg = handler.obtainMessage();
			mssg.obj = zbean;
			mssg.what = 400;
			handler.sendMessage(mssg);
			String school = "";
			String type = "";
			// Needs the user loaded in the constructor; a null school or type becomes an empty
			// query value, e.g. school null and type "t" gives "&school=&userType=t".
			if (user.getSchool() != null) {
				school = user.getSchool();
			}
			if (user.getType() != null) {
				type = user.getType();
			}
			String url;
			// An upgrade downloads the package of the first BookUpgrade; a fresh download uses
			// ZURL with the user id, school and type appended.
			if (zbean.isUpdating()) {
				url = ((BookUpgrade) zbean.getBookUpgrades().get(0)).getUppackage();
			} else {
				url = zbean.getZURL() + "?userId=" + uuid + "&school=" + school
						+ "&userType=" + type;
			}
			

			try {
				URL myuUrl = new URL(url);
				URLConnection connection;

				connection = myuUrl.openConnection();
				// 获得文件的长度
				connection.connect();
				// URLConnection returns -1 when no length header is sent, and that -1 is stored
				// unchanged.
				int fileSize = connection.getContentLength();
				LogUtil.info("::sd---" + FileUtil.getAvailableExternalStorageSize()
						+ ";" + fileSize);
				zbean.setFileSize(fileSize);
				db.update(zbean, "ZS9ID='" + zbean.getZS9ID() + "'");
				// If interruptThread ran during the request, the 100 message is skipped, although
				// the size is already saved.
				if (flag) {
					LogUtil.info("----------------------------请求到了size:"
							+ zbean.getZS9ID());
					Message msg = handler.obtainMessage();
					msg.obj = zbean;
					msg.what = 100;
					handler.sendMessage(msg);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				sendSizeErrorMsg();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				sendSizeErrorMsg();
				return;
			}
			// wait releases this monitor, so interruptThread can enter its own synchronized block
			// and notify. The loop re-checks both flags after every wake-up.
			synchronized (this) {
				try {
					while (flag && !isdownloaded) {
						wait();// 请求到了文件大小，挂起线程等待服务器数据
					}
					if (isdownloaded) {
						String reloadFile;
						File myDownloadFile;
						File myDownloadPdf;
						File myDownloadFilePdf;
						File myDownloadFileEnc;
						File myDownloadZipEnc;
						// Upgrades are unpacked under book/update and fresh bundles under
						// book/bundles, and every later path is built from this root.
						if (zbean.isUpdating()) {
							reloadFile = FileUtil.getSDPath(context)
									+ "/book/update";
						} else {
							reloadFile = FileUtil.getSDPath(context)
									+ "/book/bundles";
						}

						if (zbean.getZS9ID().toLowerCase(Locale.US).endsWith(".pdf.enc")) {
							try {

								// 解密
								tempName = zbean.getZS9ID().substring(0,
										zbean.getZS9ID().indexOf(".enc"));
								myDownloadFilePdf = new File(reloadFile + "/" + zbean.getZS9ID());
								
								myDownloadPdf = new File(reloadFile + "/" + tempName);
								// Only the decrypted PDF present: it is registered as is. Both
								// present: the PDF is deleted and decrypted again. Only the
								// encrypted file present: it is decrypted. If neither exists,
								// nothing is saved and no message is sent.
								if(!myDownloadFilePdf.exists() && myDownloadPdf.exists())
								{
									savePdf(reloadFile);
								}
								else if(myDownloadFilePdf.exists() && myDownloadPdf.exists())
								{
									FileUtil.delete(myDownloadPdf);
									JtestsecretAES jaes = new JtestsecretAES();
									jaes.decryptMAC3(zbean.getZS9ID(), reloadFile + "/" + zbean.getZS9ID(), reloadFile + "/" + tempName);
									// savePdf runs only when the bundle id is found in the shared
									// JtestsecretAES.files collection after decryption.
									if (JtestsecretAES.files.contains(zbean.getZS9ID())) {
										savePdf(reloadFile);
									}
								}
								else if(myDownloadFilePdf.exists() && !myDownloadPdf.exists())
								{
									JtestsecretAES jaes = new JtestsecretAES();
									jaes.decryptMAC3(zbean.getZS9ID(), reloadFile + "/" + zbean.getZS9ID(), reloadFile + "/" + tempName);
									if (JtestsecretAES.files.contains(zbean.getZS9ID())) {
										savePdf(reloadFile);
									}
								}
							} catch (Exception e) {
								Message msg = handler.obtainMessage();
								msg.obj = zbean;
								msg.what = 300;
								handler.sendMessage(msg);
								e.printStackTrace();
							}
						} else if	(zbean.getZS9ID().toLowerCase(Locale.US).endsWith(".med.enc")) {
							// 解密
							tempName = zbean.getZS9ID().substring(0,
								zbean.getZS9ID().indexOf(".med.enc"));
							try {
								myDownloadFileEnc = new File(reloadFile + "/" + zbean.getZS9ID());
								
								myDownloadZipEnc = new File(reloadFile + "/" + tempName + ".zip");
								myDownloadFile = new File(reloadFile + "/" + tempName);
								if(!myDownloadFileEnc.exists() && myDownloadFile.exists())
								{
									saveMed(reloadFile);
								}
								else if(myDownloadFileEnc.exists() && (myDownloadFile.exists() || myDownloadZipEnc.exists()))
								{
									FileUtil.delete(myDownloadFile);
									JtestsecretAES.dencryptMAC(zbean.getZS9ID(), reloadFile + "/" + zbean.getZS9ID(), reloadFile + "/" + tempName + ".zip", null);
									if (JtestsecretAES.files.contains(zbean.getZS9ID())) {
										UpZipFile.upZipFile(zbean.getZS9ID(), new File(reloadFile + "/" + tempName + ".zip"), reloadFile);
										// saveMed is reached only after the id appears first in
										// JtestsecretAES.files and then in UpZipFile.files.
										if (UpZipFile.files.contains(zbean.getZS9ID())) {
											saveMed(reloadFile);
										}
									}
								}
								else if(myDownloadFileEnc.exists() && !myDownloadFile.exists() && !myDownloadZipEnc.exists())
								{
									JtestsecretAES.dencryptMAC(zbean.getZS9ID(), reloadFile + "/" + zbean.getZS9ID(), reloadFile + "/" + tempName + ".zip", null);
									
									if (JtestsecretAES.files.contains(zbean.getZS9ID())) {
										UpZipFile
											.upZipFile(
													zbean.getZS9ID(),
													new File(
														reloadFile
														+ "/"
														+ tempName
														+ ".zip"),
													reloadFile);
										if (UpZipFile.files.contains(zbean
												.getZS9ID())) {
											saveMed(reloadFile);
										}
									}
								}
							} catch (Exception e) {
								Message msg = handler.obtainMessage();
								msg.obj = zbean;
								msg.what = 300;
								handler.sendMessage(msg);
								e.printStackTrace();
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.run();
	}

	/**
	 * For a fresh bundle, replaces the bundle row and the user-to-bundle link so each exists once,
	 * marks the state BundleDownLoaded and sends 200. In every case it removes the encrypted file
	 * and the zip and clears the shared entries. For an upgrade, the 200 comes later from
	 * startActionUpdate.
	 */
	private void saveMed(String reloadFile) {
		File encFile;
		if (!zbean.isUpdating()) {
			db.deleteByWhere(ZbundBean.class, "ZS9ID='" + zbean.getZS9ID()
					+ "'");
			db.deleteByWhere(ZUserBundleSummary.class, "Z_USER='"
					+ user.getId() + "' and Z_BUNDLE='" + zbean.getZS9ID() + "'");
			zbean.setZDOWNLOADSTATE(BookcaseFragment.BookState.BundleDownLoaded.getState());
			db.save(zbean);
			ZUserBundleSummary zUserBundleSummary = new ZUserBundleSummary();
			zUserBundleSummary.setZ_USER(user.getId());
			zUserBundleSummary.setZ_BUNDLE(zbean.getZS9ID());
			db.save(zUserBundleSummary);
			Message msg = handler.obtainMessage();
			msg.obj = zbean;
			msg.what = 200;
			handler.sendMessage(msg);
		}
//		删除两个文件
		encFile = new File(reloadFile + "/" + zbean.getZS9ID());
		if (encFile.exists()) {
			FileUtil.delete(encFile);
		}
		File delFile = null;
		delFile = new File(reloadFile + "/" + tempName + ".zip");
		if (delFile.exists()) {
			FileUtil.delete(delFile);
		}
//		删除文件结束
		stopDecrypt();
		if (zbean.isUpdating()) {


			// The book id is tempName up to the first "_", e.g. "abc_12" gives "abc". A tempName
			// with no "_" makes substring throw, and run's catch turns that into code 300.
			this.startActionUpdate(reloadFile + "/" + tempName ,tempName.substring(0, tempName.indexOf("_")));
		}
		
	}
	
	/**
	 * Unlike saveMed, always rewrites the bundle row and user link and sends 200, whether or not
	 * the bundle is an upgrade. There is no zip to remove.
	 */
	private void savePdf(String reloadFile) {
		File encFile;
		
		db.deleteByWhere(ZbundBean.class, "ZS9ID='" + zbean.getZS9ID()
				+ "'");
		db.deleteByWhere(ZUserBundleSummary.class, "Z_USER='"
				+ user.getId() + "' and Z_BUNDLE='" + zbean.getZS9ID() + "'");
		zbean.setZDOWNLOADSTATE(BookcaseFragment.BookState.BundleDownLoaded.getState());
		db.save(zbean);
		ZUserBundleSummary zUserBundleSummary = new ZUserBundleSummary();
		zUserBundleSummary.setZ_USER(user.getId());
		zUserBundleSummary.setZ_BUNDLE(zbean.getZS9ID());
		db.save(zUserBundleSummary);
		encFile = new File(reloadFile + "/" + zbean.getZS9ID());
		if (encFile.exists()) {
			FileUtil.delete(encFile);
		}
		Message msg = handler.obtainMessage();
		msg.obj = zbean;
		msg.what = 200;
		handler.sendMessage(msg);
		stopDecrypt();
		
	}

	public String getThreadId() {
		return threadId;
	}

	/* 停止线程 */
	public void interruptThread() {
		// The flag is cleared before notify, so the woken wait loop sees false and leaves.
		flag = false;
		synchronized (this) {
			this.notify();
		}
	}

	/* 设置下载标记 */
	public void setDownloaded(boolean isdownloaded) {
		// Only records the state and does not notify, so a thread in wait wakes only after a
		// notify on this object.
		this.isdownloaded = isdownloaded;
	}

	/**
	 * 停止解密
	 */
	public void stopDecrypt() {
		// Both suffixes are removed because tempName drops ".enc" for PDFs and ".med.enc" for med
		// bundles. For example, "x.pdf" plus ".enc" rebuilds "x.pdf.enc".
		JtestsecretAES.files.remove(tempName + ".enc");
		JtestsecretAES.files.remove(tempName + ".med.enc");
		UpZipFile.files.remove(tempName + ".med.enc");
	}

	/**
	 * 更新成功后执行的操作
	 * 
	 * @param filePath
	 *            : 更新的目录
	 */
	public void startActionUpdate(final String filePath, final String tempName) {
		// Reads <filePath>/<tempName>.xml and applies each parsed entry to
		// book/bundles/<tempName>. On success it drops the applied upgrade, renames the bundle id,
		// saves the new publish date, sends 200 and deletes the update folder.
		File updateBook = new File(filePath);
		if (updateBook.exists()) {
			try {
				String orgFilePath = FileUtil.getSDPath(context) + "/book/bundles/";
				String bookPath = orgFilePath + tempName;
				FileInputStream fis = new FileInputStream(filePath + "/" + tempName + ".xml");
				byte[] buffer = new byte[1024];
				int hasRead;
				String actionXml = "";
				FinalDb bookDb = null;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((hasRead = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, hasRead);
				}
				actionXml = bos.toString();
				Log.i("updateXml", actionXml);
				ArrayList < UpdateDictBean > dataListUpdate = UpdateDictParser.parse(actionXml);
				int wrongCount = 0;
				for (int i = 0; i < dataListUpdate.size(); i++) {
					try {
						String chapterid = dataListUpdate.get(i).getChapterid();
						String exhibitid = dataListUpdate.get(i).getExhibitid();
						String filename = dataListUpdate.get(i).getFilename();
						String operation = dataListUpdate.get(i).getOperation();
						String contenttype = dataListUpdate.get(i).getContenttype();

						// bookDb is opened only for title entries, and only title branches use it.
						if (contenttype.contains("_title")) {
							bookDb = FinalUtil
									.getFinalDb(context, tempName + ".db");
						}
						// An update either retitles one chapter or exhibit, matched by ZS9ID, or
						// copies a file. It retitles only when exactly one row matches.
						if ("update".equals(operation)) {
							if (contenttype.contains("_title")) {
								if ("chapter_title".equals(contenttype)
										&& "".equals(exhibitid)) {
									List<ZChapter> chapterDataList = bookDb
											.findAllByWhere(ZChapter.class,
													"ZS9ID='" + chapterid + "'");
									if (chapterDataList.size() == 1) {

										ZChapter chapter = chapterDataList.get(0);
										chapter.setZTITLE(filename);
										bookDb.update(chapter);
									}
								} else {
									List<ZExhibit> chapterDataList = bookDb
											.findAllByWhere(ZExhibit.class,
													"ZS9ID='" + exhibitid + "'");
									if (chapterDataList.size() == 1) {
										ZExhibit exhibit = chapterDataList.get(0);
										exhibit.setZTITLE(filename);
										bookDb.update(exhibit);
									}
								}
								continue;
							}

							// The target path follows which ids are set: chapter only, chapter
							// plus exhibit, or neither for book-level files. Both ends must pass
							// pathInside.
							if (!"".equals(chapterid) && "".equals(exhibitid)) {
								FileUtil.copyFile(pathInside(filePath, filePath + "/" + chapterid + "/" + filename), pathInside(bookPath, orgFilePath + tempName + "/" + chapterid + "/"
								+ filename));
							} else if (!"".equals(exhibitid)
									&& !"".equals(chapterid)) {
								FileUtil.copyFile(
										pathInside(filePath, filePath + "/" + chapterid + "/"
												+ exhibitid + "/" + filename),
										pathInside(bookPath, orgFilePath + tempName + "/"
										+ chapterid + "/"
												+ exhibitid + "/" + filename));
							} else if ("".equals(exhibitid) && "".equals(chapterid)) {
								// The book_pic entry deletes the old <tempName>.png first, so the
								// new cover replaces it.
								if("book_pic".equals(contenttype))
								{
								FileUtil.deleteFile(orgFilePath
										+ tempName + "/" + tempName+ ".png");
								}
								FileUtil.copyFile(pathInside(filePath, filePath + "/"
										 + filename), pathInside(bookPath, orgFilePath
										+ tempName + "/" + filename));
							}
						} else if ("delete".equals(operation)) {
							// A delete removes title rows by ZS9ID, or removes the file at the
							// same id-based path that an update would copy to.
							if (contenttype.contains("_title")) {

								if ("chapter_title".equals(contenttype)
										&& "".equals(exhibitid)) {
									bookDb.deleteByWhere(ZChapter.class,
											"ZS9ID='" + chapterid + "'");
								} else {
									bookDb.deleteByWhere(ZExhibit.class,
											"ZS9ID='" + exhibitid + "'");
								}
								continue;
							}
							if (!"".equals(chapterid) && "".equals(exhibitid)) {
									FileUtil.deleteFile(pathInside(bookPath, orgFilePath + tempName + "/"
										+ chapterid  + "/" + filename));

							} else if (!"".equals(exhibitid)
									&& !"".equals(chapterid)) {
								FileUtil.deleteFile(pathInside(bookPath, orgFilePath + tempName + "/"
									+ chapterid + "/" + exhibitid  + "/" + filename));
					
							} else if ("".equals(exhibitid) && "".equals(chapterid))	{
									FileUtil.deleteFile(pathInside(bookPath, orgFilePath + tempName + "/"
										+ filename));

							}
						}
					} catch (Exception e) {
						// A failing entry is counted and skipped, so the other entries are still
						// applied.
						wrongCount++;
					}
				}

				// Integer division sets the limit: with 5 entries, 5/2 is 2, so 3 failures abort.
				// An empty list never aborts. On abort the upgrade stays at index 0.
				if (wrongCount > dataListUpdate.size()/2) {
					sendErrorMsg();
					return;
				}
				String updateTime = UpZipFile.parse(UpZipFile.read(filePath), tempName)
						.getZPUBDATE();
				File updateDir = new File(filePath);
				zbean.getBookUpgrades().remove(0);
				// tempName here is the parameter, the book id without its "_" suffix, not the
				// field. For example "abc" gives "abc.med.enc".
				zbean.setZS9ID(tempName + ".med.enc");
				
				zbean.setZPUBDATE(updateTime);
				// The row under the new id is deleted before the save below, so only one row keeps
				// that id.
				db.deleteByWhere(ZbundBean.class, "ZS9ID='" + zbean.getZS9ID()
						+ "'");
				Message msg = handler.obtainMessage();
				msg.obj = zbean;
				msg.what = 200;
				handler.sendMessage(msg);
				FileUtil.delete(updateDir);
				db.save(zbean);
			
			} catch (FileNotFoundException e) {
				sendErrorMsg();
				e.printStackTrace();
			} catch (IOException e) {
				sendErrorMsg();
				e.printStackTrace();
			} catch (Exception e) {
				sendErrorMsg();
				e.printStackTrace();
			}

			
		}
	}
	
	/**
	 * 确认路径位于指定目录之内
	 */
	private static String pathInside(String baseDir, String path) throws IOException {
		// Compares canonical paths, so "/a/b/../c" checked against base "/a/b" resolves to "/a/c"
		// and throws. "/a/b/c" passes and is returned unchanged.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		if (!target.equals(base) && !target.startsWith(base + File.separator)) {
			throw new IOException("Path outside of " + baseDir + ": " + path);
		}
		return path;
	}

	/**
	 * 请求文件大小失败发送此错误信息
	 */
	private void sendSizeErrorMsg() {
		Message msg = handler.obtainMessage();
		msg.obj = zbean;
		msg.what = 300;
		handler.sendMessage(msg);
	}

	/**
	 * 更新失败发送此错误信息
	 */
	private void sendErrorMsg(){
		Message msg = handler.obtainMessage();
		// Uses the field tempName, e.g. "abc_12.med.enc", not the shortened id that
		// startActionUpdate receives.
		zbean.setZS9ID(tempName + ".med.enc");
		msg.obj = zbean;
		msg.what = 300;
		handler.sendMessage(msg);
	}

}
