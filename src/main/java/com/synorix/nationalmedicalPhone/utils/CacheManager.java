/*
 * Stores Serializable objects with Java serialization in app-private files named by the caller.
 * readObject checks that the file exists, returns null on any failure, and deletes the file when
 * its stored class no longer matches. isReadDataCache answers by doing a full read.
 */
package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存工具
 * 
 */
public class CacheManager {

	/**
	 * 保存对象缓存
	 * 
	 * @param ser
	 * @param file
	 */
	public static boolean saveObject(Context context, Serializable ser,
			String file) {
		boolean result = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of the same name.
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Each close has its own try, so a stream that is null because opening failed, or
				// a close that throws, cannot change the result. The result is true only after
				// writeObject and flush complete.
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 读取对象缓存
	 * 
	 * @param file
	 * @return
	 */
	public static Serializable readObject(Context context, String file) {

		if (!isExistDataCache(context, file)) {
			return null;
		}

		Serializable ser = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			ser = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return ser;
	}

	public static boolean isReadDataCache(Context context, String cachefile) {
		// Deserializes the whole object just to test it, so this costs as much as a real read.
		return readObject(context, cachefile) != null;
	}

	/**
	 * 判断缓存文件是否存在
	 * 
	 * @param cachefile
	 * @return
	 */
	public static boolean isExistDataCache(Context context, String cachefile) {
		boolean exist = false;
		// A null context reports no cache instead of throwing.
		if (context == null)
			return false;
		File data = context.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}
}
