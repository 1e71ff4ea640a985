package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件操作
 */
public class FileUtil {

	/** 阅读页注入的脚本，按顺序加载（jQuery 插件在 jQuery 之后，reader.js 最后） */
	private static final String[] READER_SCRIPTS = { "jquery.min.js", "jquery.expander.js",
			"mootools-core-1.3.2-full-nocompat.js", "reader.js" };

	/** 存储卡根目录 */
	public static String getSDPath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 把 assets 中的文件拷贝到 destPath */
	public static void copyAssets(Context context, String assetName, String destPath) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		try {
			writeStream(in, new File(destPath));
		} finally {
			in.close();
		}
	}

	public static void copyFile(String fromPath, String toPath) throws IOException {
		InputStream in = new FileInputStream(fromPath);
		try {
			writeStream(in, new File(toPath));
		} finally {
			in.close();
		}
	}

	private static void writeStream(InputStream in, File dest) throws IOException {
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}

	public static boolean isExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 读取章节页面并注入阅读脚本
	 * @param isEnc 为 true 时 path 是明文页面，否则是 .enc 加密页面
	 */
	public static String inject(Context context, String path, boolean isEnc) throws Exception {
		String html = isEnc ? readFileContentStr(path) : JtestsecretAES.dencryptMACStr(path);
		String dir = "file://" + context.getFilesDir().getAbsolutePath() + "/javascript001/";
		StringBuilder head = new StringBuilder();
		head.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(dir).append("reader.css\" />\n");
		for (String script : READER_SCRIPTS) {
			head.append("<script type=\"text/javascript\" src=\"").append(dir).append(script).append("\"></script>\n");
		}
		int index = html.toLowerCase(Locale.US).indexOf("</head>");
		if (index < 0) {
			return head + html;
		}
		return html.substring(0, index) + head + html.substring(index);
	}

	public static void writeTxtFile(String content, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** 格式化文件大小 */
	public static String getDataSize(long size) {
		DecimalFormat format = new DecimalFormat("###.##");
		if (size < 1024) {
			return Math.max(size, 0) + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024f) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024f * 1024f)) + "MB";
		}
		return format.format(size / (1024f * 1024f * 1024f)) + "GB";
	}

	/** 存储卡可用空间（字节），存储卡不可用时返回 -1 */
	public static long getAvailableExternalStorageSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static String readFileContentStr(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** 删除文件或整个目录 */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}

	public static void deleteFile(String path) {
		delete(new File(path));
	}

	public static long getFileLength(File file) {
		return file != null && file.exists() ? file.length() : 0;
	}
}
