/*
 * Static helpers with no shared state: text checks for blank strings, mobile numbers and email
 * addresses; device, network and package queries made through the passed Context or Activity; and
 * reshaping of compact date strings. The date helpers read fixed character positions: year in 0-3,
 * month in 4-5 and day in 6-7. That is the layout getNowTime produces and the date part of what
 * formatPubDate builds, so their output can be fed to dataChange, yearChange and dayChange.
 */
package com.synorix.nationalmedicalPhone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtil {
	
	/**
	 * 判断是否为空
	 * @param content
	 * @return
	 */
	public static boolean isEmpty(String content) {
		// Null, "" and strings made only of spaces, tabs, CR or LF count as empty. Any other
		// character returns false at once, so " \t" gives true and " a" gives false at index 1.
		if (null != content && !"".equals(content)) {
			for (int i = 0; i < content.length(); i++) {
				switch (content.charAt(i)) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
					break;
				default:
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}
	//手机号码验证
	public static boolean isMobileNO(String mobiles) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Needs exactly 11 digits: 13 plus any digit, 15 plus any digit except 4, or 18 plus 0 or
		// 5-9, then 8 more digits. "15012345678" matches and "14012345678" does not. There is no
		// null check, so callers must pass a non-null string.
		p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"); 		
		m = p.matcher(mobiles);
		b = m.matches();
		return b;
	}
	/**
	 * 判断是否是邮箱
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// Null and "" are rejected before the regex runs.
		if (null == email || "".equals(email))
			return false;
		String reg = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	/**
	 * 判断网络是否可用
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		// Returns true as soon as any entry reports CONNECTED. A null or empty array, or no
		// connected entry, falls through to false.
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		if (networkInfo != null && networkInfo.length > 0) {
			for (int i = 0; i < networkInfo.length; i++) {
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 获取本机版本号
	 * 
	 * @return String
	 */
	public static String getAppVersionName(Context context) {
		// Stays "" when the package lookup throws; the exception is only logged.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty version name is normalised to "".
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			LogUtil.info("VersionInfo::Exception_" + e);
		}
		return versionName;
	}
	
	/**
	 * 获取本机版本号
	 * 
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		// Stays 0 when the lookup throws, and zero or negative codes are also reported as 0, so
		// callers cannot tell failure from a real 0.
		int versioncode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versioncode = pi.versionCode;
			if (versioncode == 0 || versioncode < 0) {
			    return 0;
			}
		} catch (Exception e) {
		    LogUtil.info("VersionInfo::Exception_" + e);
		}
		return versioncode;
	}
	
	/**
	 * 获取mac地址
	 * @param activity
	 * @return
	 */
	public static String getLocalMacAddress(Activity activity) {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
	}
	  
	  public static String getIMEI(Context context)
	  {
	    // "phone" is the value of Context.TELEPHONY_SERVICE, so this is the same TelephonyManager
	    // that getMessage uses.
	    return ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
	  }

	  
	  public static String getMessage(Context context){
		  TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		  // Each value is appended after its Chinese label with no separator between fields. A
		  // null value is written as "null" by string concatenation.
		  String num = "手机号码"+mTelephonyMgr.getLine1Number(); // 手机号码  
		  String IMEI ="imei"+mTelephonyMgr.getDeviceId();
		  String operatorName = "运营商名称"+mTelephonyMgr.getNetworkOperatorName(); 
		  String simSerial = "sim卡序列号"+mTelephonyMgr.getSimSerialNumber(); 
		  String imsi = "IMSI"+mTelephonyMgr.getSubscriberId();
		  String country = "sim卡所在国家"+mTelephonyMgr.getNetworkCountryIso(); 
		  String operator = "运营商编号"+mTelephonyMgr.getNetworkOperator();
		  return num+IMEI+operatorName+simSerial+imsi+country+operator;
		  
	  }
	  /*
	    * 取日期字符串（yyyyMMdd...）中的月份，转为“N月”
	  */
	  public static String dataChange(String data){
		  // Expects at least 6 characters, as in yyyyMMdd; shorter input throws
		  // StringIndexOutOfBoundsException. With MM = "03" the result is "3月", while "13" or "3x"
		  // matches no branch and returns null.
		  String changeData = data.substring(4, 6);
		  String shorMonth = null;
		  if(changeData.equals("01")){
			  shorMonth = "1月";
		  }
		  if(changeData.equals("02")){
			  shorMonth = "2月";
		  }
		   if(changeData.equals("03")){
			   shorMonth = "3月";
		  }
		   if(changeData.equals("04")){
			   shorMonth = "4月";
		  }
		   if(changeData.equals("05")){
			   shorMonth = "5月";
		  }
		   if(changeData.equals("06")){
			   shorMonth = "6月";
		  }
		   if(changeData.equals("07")){
			   shorMonth = "7月";
		  }
		   if(changeData.equals("08")){
			   shorMonth = "8月";
		  }
		   if(changeData.equals("09")){
			   shorMonth = "9月";
		  }
		   if(changeData.equals("10")){
			   shorMonth = "10月";
		  }
		   if(changeData.equals("11")){
			   shorMonth = "11月";
		  }
		   if(changeData.equals("12")){
			   shorMonth = "12月";
		  }
		  return shorMonth;
	  }
	  
	  
	  public static String yearChange(String data){
		  // The first four characters, the year in a yyyyMMdd string.
		  String changeData = data.substring(0, 4);
		  return changeData;
		  
	  }
	  public static String dayChange(String data){
		  // Characters 6-7, the day; needs a length of at least 8.
		  String changeData =  data.substring(6, 8);
		  return changeData;
	  }
	  public static String getNowTime() {
	        // Gives a 14-digit local-time stamp, year through seconds, whose first 8 characters
	        // suit the year, month and day helpers.
	        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
	        String time = df.format(new Date());
	        System.out.println();
	        return time;
	 }
	  
	  public static void getDisplayScrennInfo(Activity context){ 
		  	// Fills the metrics from the activity's default display; the values are only logged,
		  	// not returned.
		  	DisplayMetrics metric = new DisplayMetrics();  
		    context.getWindowManager().getDefaultDisplay().getMetrics(metric);  
		    int screenWidth = metric.widthPixels;     // 屏幕宽度（像素）  
		    int screenHeight = metric.heightPixels;   // 屏幕高度（像素）  
		    int density = metric.densityDpi;        // 屏幕密度（dpi）  
		    
		    LogUtil.info("screenWidth:"+screenWidth);
		    LogUtil.info("screenHeight:"+screenHeight);
		    LogUtil.info("screenDensity:"+density);
	  } 
	  
	  public static String formatPubDate(String date){
		  StringBuilder ftPubdate = new StringBuilder();
		  // Needs exactly one 'T'. "yyyy-MM-ddTHH:mm:ss" becomes "yyyyMMddHHmm". No 'T', more than
		  // one, or an empty date part returns "".
		  String[] pubDate = date.split("T");
		  if(pubDate.length == 2 && pubDate[0] != null && !pubDate[0].equals("")){
			  String[] yearMonthDay = pubDate[0].split("-");
			  for (int i = 0; i < yearMonthDay.length; i++) {
				  ftPubdate.append(yearMonthDay[i]);
			  }
			  String[] hour =  pubDate[1].split(":");
			  // Stops before the last piece, so the seconds are dropped; "HH:mm" contributes only
			  // HH.
			  for (int i = 0; i < hour.length - 1; i++) {
				  ftPubdate.append(hour[i]);
			  }
		  }
		  return ftPubdate.toString();
	  }
}
