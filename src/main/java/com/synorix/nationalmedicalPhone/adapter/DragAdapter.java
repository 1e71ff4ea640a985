/*
 * Binds bookshelf items to a draggable grid: each ZbundBean becomes a cell whose badge, download
 * controls and status text follow its download state string, and whose cover comes from a memory
 * LruCache, then a local file, then a network load through ImageLoader. getView fills the shared
 * holder field before it calls displayImage, which reads that field, so the image callbacks act on
 * the cell being bound. A finished network load calls saveImage, which copies the loader's
 * disc-cache file to the local path that later binds check. Download start, download stop and
 * delete actions leave the adapter as broadcasts carrying the bean or the position.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.app.AppContext;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.fragment.BookcaseFragment.BookState;
import com.synorix.nationalmedicalPhone.utils.BitmapUtil;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.ImageCacheUtil;
import com.synorix.nationalmedicalPhone.utils.Md5Utils;
import com.synorix.nationalmedicalPhone.utils.UpZipFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.exception.DbException;
import net.tsz.afinal.http.HttpHandler;

public class DragAdapter extends BaseDynamicGridAdapter {

	// 编辑
	private boolean isEdit = false;
	HttpHandler<File> download;
	View view;
	private Context context;
	private LruCache<String, Bitmap> mMemoryCache;

	/**
	 * Holder of the cell bound last; displayImage reads it, so it must only be called from within
	 * getView after this field is set.
	 */
	ViewHolder holder = null;

	public DragAdapter(Context context, List<ZbundBean> items) {
		// Column count for the base class comes from a resource; the memory cache is sized to one
		// eighth of the heap limit in kilobytes, e.g. a 64 MB heap gives 65536 / 8 = 8192 KB.
		super(context, items, context.getResources().getInteger(R.integer.bookgrid_column_count));
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		this.context = context;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			@SuppressLint("NewApi")
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measures entries in kilobytes to match the unit of the cache size, so the limit
				// counts bitmap bytes rather than entries.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ZbundBean zbundBean = (ZbundBean) mItems.get(position);
		Resources res = getContext().getResources();
		//重用变量以及重用代码
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_subscribe_category, null);
			holder = new ViewHolder();

			holder.item_text = (ImageView) view.findViewById(R.id.text_item);
			holder.ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
			holder.ivNew = (ImageView) view.findViewById(R.id.ivNew);
			holder.ivPdf = (ImageView) view.findViewById(R.id.ivPdf);
			holder.ivDel = (ImageView) view.findViewById(R.id.ivDel);
			holder.rl_subscribe = (RelativeLayout) view.findViewById(R.id.rl_subscribe);
			holder.download = (RelativeLayout) view.findViewById(R.id.download);
			holder.tvFailed = (TextView) view.findViewById(R.id.tvFailed);
			holder.loadbutton = (ImageView) view.findViewById(R.id.loadbutton);
			holder.prograssbar = (ProgressBar) view.findViewById(R.id.progressbar);
			holder.tvState = (TextView) view.findViewById(R.id.tvState);
			holder.bookUpdate = (ImageView) view.findViewById(R.id.book_update);

			holder.tvState.setPadding(0, 0, BitmapUtil.px2dip(getContext(), res.getDimensionPixelOffset(R.dimen.xml_bookcase_download_state_padding_right)), 0);

			//列宽=(设备像素宽度-共减少的边距)/列数
			int height = (AppContext.contentWidth - BitmapUtil.px2dip(getContext(), res.getDimensionPixelOffset(R.dimen.xml_bookcase_horizontal) * 5)) / 3;
			//布局高度=(列宽*156)/113 +下载状态的marging_top
			int layoutHeight = (height * 156) / 113 + BitmapUtil.px2dip(getContext(), res.getDimensionPixelOffset(R.dimen.xml_bookcase_download_state_margin));
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(height, layoutHeight);
			holder.rl_subscribe.setLayoutParams(params);

			view.setTag(holder);

		}
		//键入标签，保证每次是retag
		holder.prograssbar.setTag(position + "prograssbar");
		holder.loadbutton.setTag(position + "loadbutton");
		holder.tvState.setTag(position + "tvState");
		holder.download.setTag(position + "download");
		holder.ivNew.setTag(position + "ivNew");

		// Each branch matches the bean's state string; a state that matches none leaves the badge
		// and controls as the recycled cell had them.
		if (BookState.BundleDownLoaded.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
			holder.ivNew.setBackgroundResource(R.drawable.new_bj);
			holder.tvState.setVisibility(View.INVISIBLE);
			holder.download.setVisibility(View.GONE);
		} else if (BookState.BundleOpened.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
			holder.ivNew.setBackgroundResource(R.drawable.book_shadow);
			holder.tvState.setVisibility(View.INVISIBLE);
			holder.download.setVisibility(View.GONE);
		} else if (BookState.BundleDownLoading.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
			holder.download.setVisibility(View.VISIBLE);
			holder.ivNew.setBackgroundResource(R.drawable.book_shadow);
			holder.tvState.setVisibility(View.VISIBLE);
			holder.tvState.setText("下载中");
			holder.loadbutton.setVisibility(View.VISIBLE);
			holder.prograssbar.setVisibility(View.VISIBLE);
			holder.loadbutton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.load_stop));

			// Progress is drawn only when the total size is known; with size 0 the bar keeps its
			// previous max and progress.
			if (mItems.get(position).getFileSize() != 0) {
				holder.prograssbar.setMax((int) mItems.get(position).getFileSize());
				holder.prograssbar.setProgress((int) mItems.get(position).getDownloadSize());
			}

		} else if (BookState.BundleDownLoadStoped.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
			holder.download.setVisibility(View.VISIBLE);
			holder.ivNew.setBackgroundResource(R.drawable.book_shadow);
			holder.tvState.setVisibility(View.VISIBLE);
			holder.tvState.setText("已暂停");
			holder.loadbutton.setVisibility(View.VISIBLE);
			holder.prograssbar.setVisibility(View.VISIBLE);
			holder.loadbutton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.load_start));

			if (mItems.get(position).getFileSize() != 0) {
				holder.prograssbar.setMax((int) mItems.get(position).getFileSize());
				holder.prograssbar.setProgress((int) mItems.get(position).getDownloadSize());
			}
		} else if (BookState.BundleDownLoadBorrow.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
			holder.download.setVisibility(View.GONE);
			holder.tvState.setVisibility(View.INVISIBLE);
			holder.prograssbar.setVisibility(View.GONE);
			if (zbundBean.getZS9ID().toLowerCase(Locale.US).endsWith(".pdf.enc")) {
				holder.ivNew.setBackgroundResource(R.drawable.borrowing_pdf);
			} else {
				holder.ivNew.setBackgroundResource(R.drawable.borrowing);
			}
		} else if (BookState.BundleBorrowOutOfDate.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
			holder.loadbutton.setVisibility(View.GONE);
			holder.tvState.setVisibility(View.INVISIBLE);
			holder.prograssbar.setVisibility(View.GONE);
			if (zbundBean.getZS9ID().toLowerCase(Locale.US).endsWith(".pdf.enc")) {
				holder.ivNew.setBackgroundResource(R.drawable.overdue_pdf);
			} else {
				holder.ivNew.setBackgroundResource(R.drawable.overdue);
			}
		}

		// The fallback cover shown under the image and the PDF marker also follow the .pdf.enc
		// suffix.
		if (zbundBean.getZS9ID().toLowerCase(Locale.US).endsWith(".pdf.enc")) {
			holder.tvFailed.setBackgroundResource(R.drawable.defaultbookcover_pdf);
			holder.ivPdf.setVisibility(View.VISIBLE);
		} else {
			holder.tvFailed.setBackgroundResource(R.drawable.bookf_bg);
			holder.ivPdf.setVisibility(View.GONE);
		}
		// Downloading, stopped or PDF bundles look for a saved cover named by the MD5 of the cover
		// path; the memory cache is tried before decoding the file, and the network is used when
		// neither yields a bitmap.
		if (BookState.BundleDownLoadStoped.getState().equals(zbundBean.getZDOWNLOADSTATE()) ||
				BookState.BundleDownLoading.getState().equals(zbundBean.getZDOWNLOADSTATE()) || zbundBean.getZS9ID().toLowerCase(Locale.US).endsWith(".pdf.enc")) {
			String imageUrl = "http://service.example/EBook/" + zbundBean.getCoverurlbig();
			try {
				String pdfName = FileUtil.getSDPath(context) + "/pic/pdf/" + Md5Utils.encode(zbundBean.getCoverurlbig());
				File file = new File(pdfName);
				if (file.exists()) {
					Bitmap bitmap = null;
					if (getBitmapFromMemCache(pdfName) != null) {
						bitmap = getBitmapFromMemCache(pdfName);
					} else {
						bitmap = getBitmapFromSD(pdfName);
					}

					if (bitmap != null) {
						// Cancelling any pending loader task stops a network load started for the
						// cell's previous item from replacing this local bitmap.
						ImageLoader.getInstance().cancelDisplayTask(holder.item_text);
						holder.item_text.setImageBitmap(bitmap);
					} else {
						displayImage(imageUrl, zbundBean);
					}
				} else {
					displayImage(imageUrl, zbundBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Other bundles only get a cover when the name holds .med.enc; e.g. book.med.enc
				// gives book, which UpZipFile.repng turns into a cover path.
				if (zbundBean.getZS9ID().toLowerCase(Locale.US).contains(".med.enc")) {
					String oldName = zbundBean.getZS9ID();

					//通过库名字获取缓存cover的图片名字
					String picName = oldName.substring(0, oldName.lastIndexOf(".med.enc"));
					String pdfName = UpZipFile.repng(context, picName, 0);
					Bitmap bitmap = null;
					if (getBitmapFromMemCache(pdfName) != null) {
						bitmap = getBitmapFromMemCache(pdfName);
					} else {
						bitmap = getBitmapFromSD(pdfName);
					}

					if (bitmap != null) {
						ImageLoader.getInstance().cancelDisplayTask(holder.item_text);
						holder.item_text.setImageBitmap(bitmap);
					} else {
						String imageUrl = "http://service.example/EBook/" + zbundBean.getCoverurlbig();
						displayImage(imageUrl, zbundBean);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		holder.bookUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});


		// Deletion is handed to a broadcast receiver; only the item position is sent.
		holder.ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent("com.synorix.nationalmedical.DelReceiver");
				intent.putExtra("position", position);
				getContext().sendBroadcast(intent);
			}
		});
		holder.loadbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A downloading bean is marked stopped before the stop broadcast, so the bean that
				// is sent already carries the new state; any other state requests a start.
				if (BookState.BundleDownLoading.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
					Intent intent = new Intent();
					intent.setAction("com.synorix.nationalmedical.stopDownloadReceiver");
					zbundBean.setZDOWNLOADSTATE(BookState.BundleDownLoadStoped.getState());
					intent.putExtra("ZBUNDBEAN", zbundBean);
					getContext().sendBroadcast(intent);
				} else {
					Intent intent = new Intent();
					intent.setAction("com.synorix.nationalmedical.startDownloadReceiver");
					intent.putExtra("ZBUNDBEAN", zbundBean);
					getContext().sendBroadcast(intent);
				}

			}
		});
		// The title appears as text only while no cover drawable is set, such as before a load
		// finishes.
		if (zbundBean.getZTITLE() != null) {
			if (holder.item_text.getDrawable() == null) {
				holder.tvFailed.setText(zbundBean.getZTITLE());
			}
		}
		if (holder.tvState.getVisibility() == View.GONE) {
			if (holder.prograssbar.getVisibility() == View.VISIBLE) {
				holder.prograssbar.setVisibility(View.GONE);
			}
		}
		// 如果在编辑模式下
		if (isEdit) {
			holder.ivDel.setVisibility(View.VISIBLE);
		} else {
			holder.ivDel.setVisibility(View.INVISIBLE);
		}

		// This check runs last, so an updating bundle overrides the state branches above, hiding
		// the badge and download controls.
		if (zbundBean.isUpdating()) {
			holder.tvState.setVisibility(View.VISIBLE);
			holder.tvState.setText("升级中");
			holder.ivNew.setVisibility(View.GONE);
			holder.loadbutton.setVisibility(View.GONE);
			holder.prograssbar.setVisibility(View.GONE);
			holder.bookUpdate.setVisibility(View.VISIBLE);
		} else {
			holder.ivNew.setVisibility(View.VISIBLE);
			holder.bookUpdate.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 加载网络图片
	 *
	 * @param covertUrl 图片url
	 * @param zbundBean 书籍信息
	 */
	private void displayImage(final String covertUrl, final ZbundBean zbundBean) {
		// 回调时使用当前条目的holder，避免字段被后续getView覆盖
		final ViewHolder itemHolder = holder;
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The fallback title stays visible while loading, on failure and on cancel; only a
		// completed load hides it and copies the image to local storage through saveImage.
		imageLoader.displayImage(covertUrl, itemHolder.item_text,
				ImageCacheUtil.OPTIONS.imageOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						itemHolder.tvFailed.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						itemHolder.tvFailed.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						itemHolder.tvFailed.setVisibility(View.GONE);
						// 将网络图片保存到本地
						saveImage(zbundBean);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						itemHolder.tvFailed.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 根据路径从SD卡读取bitmap
	 *
	 * @param imagePath
	 * @return bitmap
	 */
	private Bitmap getBitmapFromSD(String imagePath) {
		// A first pass reads only the image bounds; when that pass reports width 0, null is
		// returned without reading the file again.
		Bitmap btp = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opt);//此时返回btp为空
		if (opt.outWidth != 0) {
			int outWidth = (400);
			int outHeight = (opt.outHeight * (400) / opt.outWidth);
			// The sample size shrinks the image toward a 400 pixel width, e.g. a 1200 wide image
			// gives 1200 / 400 = 3.
			opt.inSampleSize = opt.outWidth
					/ (400);
			opt.outWidth = outWidth;
			opt.outHeight = outHeight;
			opt.inJustDecodeBounds = false;
			// ARGB_4444 stores two bytes per pixel, half of ARGB_8888.
			opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
			opt.inDither = false;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inTempStorage = new byte[12 * 1024];
			FileInputStream fs = null;
			File file = new File(imagePath);
			try {
				fs = new FileInputStream(file);
				if (fs != null) {
					btp = BitmapFactory.decodeStream(fs, null, opt);
					//缓存图片
					if (imagePath != null && btp != null) {
						// Decoded bitmaps are cached under their file path, the same key getView
						// checks first.
						addBitmapToMemoryCache(imagePath, btp);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fs != null) {
						fs.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return btp;
		}
		return btp;
	}

	/**
	 * 缓存图片到内存
	 *
	 * @param key    key
	 * @param bitmap bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Only the first bitmap stored for a key is kept; later puts for the same key are ignored
		// while it stays cached.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从内存缓存中获取图片
	 *
	 * @param key key
	 * @return bitmap
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		// Returns null for a key never stored or already evicted.
		return mMemoryCache.get(key);
	}

	/**
	 * 保存图片
	 */
	private void saveImage(ZbundBean zbundBean) {
		
		// Rebuilds the same URL that displayImage loaded, so the loader's disc-cache file for it
		// can be found.
		String covertUrl = "http://service.example/EBook/" + zbundBean.getCoverurlbig();
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			ImageLoader imageLoader = ImageLoader.getInstance();
			File oldfile = imageLoader.getDiscCache().get(covertUrl);
			File file = new File(FileUtil.getSDPath(context) + "/pic/pdf");
			if (!file.exists()) {
				file.mkdirs();
			}
			String pdfName = FileUtil.getSDPath(context)
					+ "/pic/pdf/"
					+ Md5Utils.encode(zbundBean.getCoverurlbig());
			File newfile = new File(pdfName);
			// Any earlier copy is replaced; if the disc-cache file is missing, an empty file
			// remains, which getBitmapFromSD decodes to no bitmap, so the network load runs again.
			if (newfile.exists()) {
				FileUtil.delete(newfile);
			}
			newfile.createNewFile();
			if (oldfile.exists()) {
				inStream = new FileInputStream(oldfile.getPath());
				fs = new FileOutputStream(pdfName);
				byte[] buffer = new byte[1024];
				int byteread = 0; // 读取的字节数
				// Copies in 1 KB chunks until read returns -1 at end of file.
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Takes effect on the next getView, since the delete icon is only updated while binding.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Caches a cell's child views so a recycled cell skips findViewById.
	 */
	class ViewHolder {
		ImageView item_text;
		ProgressBar prograssbar;
		RelativeLayout rl_subscribe;
		RelativeLayout download;
		ImageView loadbutton;
		TextView tvState;
		TextView tvFailed;
		ImageView ivNew;
		ImageView ivDel;
		ImageView ivFailed;
		ImageView ivBackground;
		ImageView ivPdf;
		ImageView bookUpdate;
	}
}
