/*
 * Sets up Universal Image Loader through init, which must run before ImageLoader.getInstance()
 * loads images. It also supplies three preset display options that differ only in their
 * placeholder drawable, BitmapFactory options for decoding at reduced size, and Chinese messages
 * for each FailReason type.
 */
package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.synorix.nationalmedicalPhone.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ImageCacheUtil {
   public  interface  OPTIONS{
		/**
		 * Interface fields are implicitly public static final, so each preset is built once when
		 * OPTIONS is first used and is shared by every caller. This one uses bookf_bg while
		 * loading, for an empty URI and on failure, and caches in memory and on disc.
		 */
		public DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bookf_bg)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.bookf_bg)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.bookf_bg)       // 设置图片加载或解码过程中发生错误显示的图片  
		.cacheInMemory()                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc()                          // 设置下载的图片缓存在SD卡中
		.build();                                   // 创建配置过得DisplayImageOption对象
        
        /**
         * Same settings as imageOptions, with bok_load_bg as the placeholder.
         */
        public DisplayImageOptions bookImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bok_load_bg)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.bok_load_bg)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.bok_load_bg)       // 设置图片加载或解码过程中发生错误显示的图片  
		.cacheInMemory()                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc()                          // 设置下载的图片缓存在SD卡中
		.build(); 
        
        /**
         * Same settings again, with the head drawable as the placeholder.
         */
        public DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.head)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.head)       // 设置图片加载或解码过程中发生错误显示的图片  
		.cacheInMemory()                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc()                          // 设置下载的图片缓存在SD卡中
		.build();   
   }
	
	public static void init(Context context) {
		try {
			// The disc cache lives in <FileUtil.getSDPath(context)>/pic/imageloader and is created
			// if it is missing.
			File cacheFile = new File(FileUtil.getSDPath(context)
					+ "/pic/imageloader");
			if (cacheFile != null && !cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			// Uses 5 threads at NORM_PRIORITY - 2 (5 - 2 = 3) and LIFO order, so the most recently
			// requested image loads first. Files get MD5 names in a disc cache with no size limit,
			// and only one size per image is kept in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.threadPoolSize(5)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.enableLogging()
					.discCache(new UnlimitedDiscCache(cacheFile))
					.build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取options，设置图片比例
	 * 
	 * @return
	 */
	public static BitmapFactory.Options getOption() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 8 decodes at 1/8 of the width and height, 1/64 of the pixels; an 800x1600
		// image becomes 100x200.
		options.inSampleSize = 8;
		return options;
	}

	/**
	 * 错误信息
	 */
	public interface LOAD_ERROR {
		/**
		 * User-visible messages: read error, decoding error, download refused, out of memory and
		 * unknown error.
		 */
		public String IO_ERROR = "读取图片出错";
		public String DECODING_ERROR = "图片解码出错";
		public String NETWORK_DENIED = "下载图片被拒绝";
		public String OUT_OF_MEMORY = "内存溢出";
		public String UNKNOWN = "未知错误";
	}

	/**
	 * 获取错误原因
	 * 
	 * @param failReason
	 * @return
	 */
	public static String getError(FailReason failReason) {
		String failType = null;
		// Each listed FailReason type maps to its LOAD_ERROR message; any other type leaves the
		// result null.
		switch (failReason.getType()) {
		case IO_ERROR:
			failType = LOAD_ERROR.IO_ERROR;
			break;
		case DECODING_ERROR:
			failType = LOAD_ERROR.DECODING_ERROR;
			break;
		case NETWORK_DENIED:
			failType = LOAD_ERROR.NETWORK_DENIED;
			break;
		case OUT_OF_MEMORY:
			failType = LOAD_ERROR.OUT_OF_MEMORY;
			break;
		case UNKNOWN:
			failType = LOAD_ERROR.UNKNOWN;
			break;
		}
		return failType;
	}

}
