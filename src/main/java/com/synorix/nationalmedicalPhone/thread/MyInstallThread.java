/*
 * Installs one downloaded bundle on a worker thread: a name ending in ".pdf.enc" is decrypted
 * straight into the bundles folder, while a ".med.enc" name is decrypted to a zip, unzipped, and
 * its extracted content read and parsed into a new bean. Either path then drops any matching entry
 * from the shared list and database, saves the bean after the highest sort value, links it to the
 * user, and posts what 2 to the handler. Exceptions post what 3 instead. Success of each step is
 * judged by whether the decrypt or unzip helper left the name in its static files set, which
 * stopDecrypt and stopUnZip later clear.
 */
package com.synorix.nationalmedicalPhone.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZUserBundleSummary;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.engine.BookComparator;
import com.synorix.nationalmedicalPhone.fragment.BookcaseFragment;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.JtestsecretAES;
import com.synorix.nationalmedicalPhone.utils.UpZipFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.FinalDb;

public class MyInstallThread extends Thread{

	/**
	 * Bundle being installed; its ZS9ID is both the source file name under imed/ and the id sent
	 * in handler messages.
	 */
	private ZbundBean zbean;
	private Handler handler;
	private Context context;
	/**
	 * Set by run: "x.pdf.enc" gives "x.pdf" and "x.med.enc" gives "x"; output paths and
	 * stopDecrypt rebuild names from it.
	 */
	private String tempName;
	/**
	 * Stays null when no User row exists, and the user-bundle link is then saved with a null user.
	 */
	String userId = null;
	/**
	 * Caller's list, changed in place when savePdf or saveMed remove earlier copies of the bundle.
	 */
	private List<ZbundBean> zBundBeanList;
	private String threadId;
	/**
	 * Names in progress; a copy-on-write list lets the stopUnZip worker iterate while run adds and
	 * removes.
	 */
	private List<String> currentUnZip = new CopyOnWriteArrayList<String>();
	FinalDb db;
	
	public MyInstallThread(Context context,ZbundBean zbean,Handler handler,List<ZbundBean> zBundBeanList){
		this.context = context;
		this.zbean = zbean;
		this.handler = handler;
		this.zBundBeanList = zBundBeanList;
		this.threadId = zbean.getZS9ID();
		db = FinalUtil.getFinalDb(context);
		// The first stored User is taken as the current user.
		List<User> users = db.findAll(User.class);
		if(users!=null&&users.size()>0){
			User user = users.get(0);
			userId = user.getId();
		}
	}
	
	@Override
	public void run() {
		try {
			// Registered before any work so stopUnZip can find it; the success and failure paths
			// remove it again.
			currentUnZip.add(zbean.getZS9ID());
			// Encrypted sources are read from imed/ under this base, and outputs are written under
			// bundles/.
			String reloadFile = FileUtil.getSDPath(context)+"/book/";
			// US locale keeps lower-casing independent of the device language.
			if(zbean.getZS9ID().toLowerCase(Locale.US).endsWith(".pdf.enc")){
				tempName = zbean.getZS9ID().substring(0, zbean.getZS9ID().indexOf(".enc"));
				File installToFile = new File(reloadFile+"bundles/"+tempName);
				// Output already present, so decryption is skipped and only the database entries
				// are made.
				if(installToFile.exists()){
					savePdf(reloadFile);
				}else{
					try {
						JtestsecretAES jaes = new JtestsecretAES();
						jaes.decryptMAC3(zbean.getZS9ID(), reloadFile+"imed/"+zbean.getZS9ID(), reloadFile+"bundles/"+tempName);
						// The decrypter reports success by adding the name to its static set; if
						// the name is absent, nothing is saved and no message is sent.
						if(JtestsecretAES.files.contains(zbean.getZS9ID())){//解析成功
							savePdf(reloadFile);
						}
					} catch (Exception e) {
						currentUnZip.remove(zbean.getZS9ID());
						Message msg = handler.obtainMessage();
						msg.obj = zbean.getZS9ID();
						msg.what = 3;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}else if(zbean.getZS9ID().toLowerCase(Locale.US).endsWith(".med.enc")){
				tempName = zbean.getZS9ID().substring(0, zbean.getZS9ID().indexOf(".med.enc"));
				File tempFile = new File(reloadFile+"bundles/"+tempName);
				if(tempFile.exists()){
					saveMed(reloadFile);
				}else{
					try {
						// Both the decrypt to tempName.zip and the unzip must leave the name in
						// their sets before saveMed runs.
						JtestsecretAES.dencryptMAC(zbean.getZS9ID(), reloadFile+"imed/"+zbean.getZS9ID(), reloadFile+"bundles/"+tempName+".zip", null);
						if(JtestsecretAES.files.contains(zbean.getZS9ID())){
							UpZipFile.upZipFile(zbean.getZS9ID(), new File(reloadFile+"bundles/"+tempName+".zip"), reloadFile+"bundles");
							if(UpZipFile.files.contains(zbean.getZS9ID())){
								saveMed(reloadFile);
							}
						}
					} catch (Exception e) {
						currentUnZip.remove(zbean.getZS9ID());
						Message msg = handler.obtainMessage();
						msg.obj = zbean.getZS9ID();
						msg.what = 3;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			currentUnZip.remove(zbean.getZS9ID());
			Message msg = handler.obtainMessage();
			msg.obj = zbean.getZS9ID();
			msg.what = 3;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
		super.run();
	}

	/**
	 * Earlier copies with the same ZS9ID are removed from the shared list, their rows deleted
	 * (single quotes doubled for the SQL literal), and their per-bundle database files removed.
	 */
	private void savePdf(String reloadFile) {
		for(Iterator<ZbundBean> iterator = zBundBeanList.iterator();iterator.hasNext();){
			ZbundBean bean = iterator.next();
			if(bean.getZS9ID()!=null){
				if(bean.getZS9ID().equals(zbean.getZS9ID())){
					iterator.remove();
					db.deleteByWhere(ZbundBean.class,"ZS9ID='"+bean.getZS9ID().replace("'", "''")+"'");
					deleteDb(bean.getZS9ID());
				}
			}
		}
		
		// The new bundle goes after the last one by BookComparator order, e.g. a last ZSORTBY of 7
		// gives 8; an empty table gives 1.
		List<ZbundBean> beans = db.findAll(ZbundBean.class,"ZSORTBY");
		Collections.sort(beans, new BookComparator());
		if(beans!=null&&beans.size()>0){
			ZbundBean bean = beans.get(beans.size()-1);
			int zsortby = bean.getZSORTBY();
			zbean.setZSORTBY(zsortby+1);
		}else{
			zbean.setZSORTBY(1);
		}
		zbean.setZDOWNLOADSTATE(BookcaseFragment.BookState.BundleDownLoaded.getState());

		db.save(zbean);

		ZUserBundleSummary zUserBundleSummary = new ZUserBundleSummary();
		zUserBundleSummary.setZ_USER(userId);
		zUserBundleSummary.setZ_BUNDLE(zbean.getZS9ID());
		// Link row tying the current user to this bundle.
		db.save(zUserBundleSummary);
		
		currentUnZip.remove(zbean.getZS9ID());
		Message msg = handler.obtainMessage();
		msg.obj = zbean.getZS9ID();
		msg.what = 2;
		handler.sendMessage(msg);
		
		// tempName plus ".enc" rebuilds the source name, e.g. "x.pdf" gives "x.pdf.enc", deleted
		// only after success was posted.
		File delEncFile = new File(reloadFile+"imed/"+tempName+".enc");
		if(delEncFile.exists()){
			FileUtil.delete(delEncFile);
		}
		stopDecrypt();
	}
	
	/**
	 * The new bean comes from parsing the extracted content, and its ZS9ID drives list matching,
	 * the saved rows and the message, while currentUnZip is cleared under the original name;
	 * exceptions reach run's outer catch.
	 */
	private void saveMed(String reloadFile) throws Exception {
		String result = UpZipFile.read(FileUtil.getSDPath(context)+"/book/"+"bundles/"+tempName);
 		ZbundBean zbundBean = UpZipFile.parse(result,zbean.getZS9ID());
 		
 		for(Iterator<ZbundBean> iterator = zBundBeanList.iterator();iterator.hasNext();){
 			ZbundBean bean = iterator.next();
 			if(bean.getZS9ID()!=null){
 				if(bean.getZS9ID().equals(zbundBean.getZS9ID())){
 					iterator.remove();
 					db.deleteByWhere(ZbundBean.class,"ZS9ID='"+bean.getZS9ID().replace("'", "''")+"'");
 					deleteDb(bean.getZS9ID());
 				}
 			}
 		}
 		
		List<ZbundBean> beans = db.findAll(ZbundBean.class,"ZSORTBY");
		Collections.sort(beans, new BookComparator());
		if(beans!=null&&beans.size()>0){
			ZbundBean bean = beans.get(beans.size()-1);
			int zsortby = bean.getZSORTBY();
			zbundBean.setZSORTBY(zsortby+1);
		}else{
			zbundBean.setZSORTBY(1);
		}
		zbundBean.setZDOWNLOADSTATE(BookcaseFragment.BookState.BundleDownLoaded.getState());

		db.save(zbundBean);

		ZUserBundleSummary zUserBundleSummary = new ZUserBundleSummary();
		zUserBundleSummary.setZ_USER(userId);
		zUserBundleSummary.setZ_BUNDLE(zbundBean.getZS9ID());
		db.save(zUserBundleSummary);
		
		currentUnZip.remove(zbean.getZS9ID());
		Message msg = handler.obtainMessage();
		msg.obj = zbundBean.getZS9ID();
		msg.what = 2;
		handler.sendMessage(msg);
		
		// Both the encrypted source and the intermediate zip are deleted, and the extracted
		// content is kept.
		File delEncFile = new File(reloadFile+"imed/"+tempName+".med.enc");
		if(delEncFile.exists())
		{
			FileUtil.delete(delEncFile);
		}
		File delZipFile = new File(reloadFile+"bundles/"+tempName+".zip");
		if(delZipFile.exists()){
			FileUtil.delete(delZipFile);
		}
		stopDecrypt();
	}

	/**
	 * Returns at once; a separate thread clears the flags and deletes the outputs of every
	 * in-progress name.
	 */
	public void stopUnZip(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for(String name:currentUnZip){
					stopUnZip(name);
				}
			}
		}).start();
	}
	
	private void stopUnZip(String name){
		
		String tempName = null;
		if(name.toLowerCase(Locale.US).endsWith(".med.enc")){
			tempName = name.substring(0, name.indexOf(".med.enc"));
		}else if(name.toLowerCase(Locale.US).endsWith(".pdf.enc")){
			tempName = name.substring(0, name.indexOf(".enc"));
		}
		// Once removed, run's contains checks fail for a decrypt or unzip that finishes
		// afterwards, so that bundle is not saved.
		JtestsecretAES.files.remove(name);
		UpZipFile.files.remove(name);
		try {
			// Deletes both the intermediate zip and the decrypted output; errors are only printed.
			File encFile = new File(FileUtil.getSDPath(context)+"/book/bundles"+"/"+tempName+".zip");
			if(encFile.exists()){
				FileUtil.delete(encFile);
			}
			File file = new File(FileUtil.getSDPath(context)+"/book/bundles"+"/"+tempName);
			if(file.exists()){
				FileUtil.delete(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the app database named after the bundle and its journal from the databases folder
	 * beside the files directory.
	 */
	private void deleteDb(String filename){
		File fileDb = new File(context.getFilesDir().getParent()+"/databases",filename+".db");
		if(fileDb.exists()){
			FileUtil.delete(fileDb);
		}
		File fileJournal = new File(context.getFilesDir().getParent()+"/databases",filename+".db-journal");
		if(fileJournal.exists()){
			FileUtil.delete(fileJournal);
		}
	}
	
	/**
	 * ZS9ID fixed at construction, so callers can match a running thread to a bundle.
	 */
	public String getThreadId(){
		return threadId;
	}
	
	/**
	 * Both suffixes are tried because the bundle type is not tracked: "x.pdf" gives "x.pdf.enc"
	 * and "x" gives "x.med.enc".
	 */
	public void stopDecrypt() {
		JtestsecretAES.files.remove(tempName+".enc");
		JtestsecretAES.files.remove(tempName+".med.enc");
		UpZipFile.files.remove(tempName+".med.enc");
	}
}
