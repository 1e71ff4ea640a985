/*
 * Locates downloaded book packages on external storage, renames them to their usable extensions,
 * extracts zip archives and reads the bundled bookinfo.plist into a ZbundBean. A caller typically
 * renames the .med.enc file to .zip with rename, extracts it with upZipFile, then passes the text
 * from read into parse. Extraction can be cancelled through the shared static files list. parse
 * keeps its result in the static zbb field, which every call overwrites.
 */
package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;

import com.synorix.nationalmedicalPhone.bean.ZbundBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解压zip文件工具类
 */
public class UpZipFile {
	/**
	 * Holds the bean that parse is building. It is shared by all calls, so a later parse replaces
	 * the object an earlier one built.
	 */
	private static ZbundBean zbb = null;
	/** 正在解压的任务名称，移除后解压中断 */
	public static List<String> files = new ArrayList<String>();
	// 存放文件路径名称
	String name = null;

	/** 把oid文件重命名为.zip文件 */
	public static File rename(Context context, String rs, String oid) {
		// Stays null, and is returned as null, when the .med.enc source file is absent or building
		// the path throws.
		File zipfile = null;
		try {
			String finish = FileUtil.getSDPath(context) + "/book/"
					+ rs + "/" + oid + ".med.enc";
			File file = new File(finish);
			if (file.exists()) {
				finish = FileUtil.getSDPath(context) + "/book/"
						+ rs + "/" + oid + ".zip";
				zipfile = new File(finish);
				if (file.exists()) {
					file.renameTo(zipfile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zipfile;
	}

	/** 把.data文件重命名为.png */
	public static String repng(Context context, String id, int i) {
		String finish = null;
		try {
			String beforefinish = null;
			// Index 0 picks the small .data.small image and any other value picks the full .data
			// file. Both are renamed to the same .png name.
			if (i == 0) {
				beforefinish = FileUtil.getSDPath(context) + "/book/"
						+ "bundles/" + id + "/" + id + ".data.small";
			} else {
				beforefinish = FileUtil.getSDPath(context) + "/book/"
						+ "bundles/" + id + "/" + id + ".data";
			}
			File file = new File(beforefinish);
			finish = FileUtil.getSDPath(context) + "/book/"
					+ "bundles/" + id + "/" + id + ".png";
			File fpng = new File(finish);
			if (file.exists()) {
				file.renameTo(fpng);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The .png path is returned even when there was no source file to rename.
		return finish;
	}

	/**
	 * 
	 * @param name
	 *            解压任务名称
	 * @param zipfile
	 *            zip文件
	 * @param folderPath
	 *            解压的文件路径
	 */
	public static void upZipFile(String name, final File zipfile,
			final String folderPath) throws ZipException, IOException {
		// Registers the task. The loop checks membership before each entry, so removing the name
		// from files elsewhere stops extraction at the next entry boundary. Files already written
		// stay in place.
		files.add(name);
		final ZipFile zipArc = new ZipFile(zipfile);
		final Enumeration<?> itemntry = zipArc.getEntries();
		final byte[] chuffer = new byte[1024];
		while (itemntry.hasMoreElements() && files.contains(name)) {
			InputStream in = null;
			OutputStream out = null;
			// Exceptions for one entry are printed and the loop moves on, so a bad entry skips
			// only that entry. This includes an entry rejected by getRealFileName. Exceptions
			// thrown by close still propagate.
			try {
				final ZipEntry item = (ZipEntry) itemntry.nextElement();
				if (item.isDirectory()) {
					String name2 = folderPath;
					name2 = new String(name2.getBytes("8859_1"), "GB2312");
					File folder = new File(name2);
					folder.mkdir();
					continue;
				}
				// getRealFileName creates missing parent folders, so entries nested in
				// subdirectories can be written even without their own directory entries.
				out = new BufferedOutputStream(new FileOutputStream(
						getRealFileName(folderPath, item.getName())));
				in = new BufferedInputStream(zipArc.getInputStream(item));
				int len = -1;
				while ((len = in.read(chuffer, 0, 1024)) != -1) {
					out.write(chuffer, 0, len);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
		}
		// Reached only when the loop ends without an exception escaping it.
		zipArc.close();
	}

	public static File getRealFileName(String baseDir, String absFileName) {
		// Splits the entry path on "/" and rebuilds it segment by segment under baseDir,
		// re-decoding each segment from ISO-8859-1 bytes as GB2312. For baseDir "/sd/x" and entry
		// "a/b.png", parent becomes /sd/x/a and the result is /sd/x/a/b.png.
		String dirs[] = absFileName.split("/");
		File ret = new File(baseDir);
		String substr = null;
		if (dirs.length > 0) {
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				try {
					substr = new String(substr.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ret = new File(ret, substr);
			}
			File parent = ret;
			substr = dirs[dirs.length - 1];
			try {
				substr = new String(substr.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ret = new File(parent, substr);
			// An entry such as "../b.png" under "/sd/x" resolves to /sd/b.png, which fails the
			// containment test. It therefore throws before any folder is created.
			if (!isInsideDir(new File(baseDir), ret)) {
				throw new IllegalArgumentException("Entry outside target dir: "
						+ absFileName);
			}
			if (!parent.exists())
				parent.mkdirs();
			return ret;
		}
		return ret;
	}

	private static boolean isInsideDir(File baseDir, File target) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The trailing separator keeps a sibling such as /sd/xy from matching base /sd/x, and
			// the base directory itself also fails this test. Any IOException from resolving paths
			// counts as outside.
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 读取plist文件
	 */
	public static String read(String path) {
		String result = null;
		path += "/bookinfo.plist";
		File file = new File(path);
		if (file.exists()) {
			FileInputStream fileInputStream = null;
			BufferedReader bufferedReader = null;
			try {
				fileInputStream = new FileInputStream(path);
				bufferedReader = new BufferedReader(new InputStreamReader(
						fileInputStream));
				final StringBuffer stringBuffer = new StringBuffer();
				String line = new String();
				// Lines are joined without line breaks, because readLine drops them. The result
				// stays null when the file is missing or reading fails.
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				result = stringBuffer.toString();

			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * 解析plist文件
	 * 
	 * @param plist
	 *            读取的字符串
	 */
	public static ZbundBean parse(String plist, String name) {
		// Values are collected by tag type in document order, up to 12 of each. A 13th value
		// overflows its array, is caught below and makes the result null.
		String bookinfoString[] = new String[12];
		String bookinfoInteger[] = new String[12];
		String bookinfodate[] = new String[12];
		int k = 0;
		int n = 0;
		int b = 0;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			byte[] data = plist.getBytes();
			InputStream ins = new ByteArrayInputStream(data, 0, data.length);
			xmlPullParser.setInput(ins, "UTF-8");// 内容,编码格式
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:// 开始节点
					// Each dict start tag replaces zbb with a fresh bean, so only the last dict
					// opened receives the values set after the loop.
					if ("dict".equals(xmlPullParser.getName())) {
						zbb = new ZbundBean();
					} else if ("string".equals(xmlPullParser.getName())) {
						bookinfoString[k] = xmlPullParser.nextText();
						k++;
					} else if ("integer".equals(xmlPullParser.getName())) {
						bookinfoInteger[n] = xmlPullParser.nextText();
						n++;
					} else if ("date".equals(xmlPullParser.getName())) {
						bookinfodate[b] = xmlPullParser.nextText();
						b++;
					}
					break;
				case XmlPullParser.END_TAG:// 结束节点
					if ("dict".equals(xmlPullParser.getName())) {
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				eventType = xmlPullParser.next();
			}
			// Fields are mapped by position. For strings "T","A","P" and integers "900","2", the
			// title is T, the author A, the publisher P, the character count 900 and the revision
			// 2. If no dict was seen and zbb was null, the resulting exception also makes the
			// result null.
			zbb.setZTITLE(bookinfoString[0]);// 书名
			zbb.setZAUTHOR(bookinfoString[1]);// 作者
			zbb.setZPUBLISHER(bookinfoString[2]);// 出版社
			zbb.setZCOPIED_CHARACTER_COUNT(bookinfoInteger[0]);// 字数
			zbb.setZREVISION(bookinfoInteger[1]);// 版本
			zbb.setZPUBDATE(AndroidUtil.formatPubDate(bookinfodate[0]));// 出版时间
			zbb.setZS9ID(name);
		} catch (Exception e) {
			e.printStackTrace();
			zbb = null;
		}
		return zbb;
	}
}
