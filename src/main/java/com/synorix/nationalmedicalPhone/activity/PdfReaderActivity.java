/*
 * Shows a document in the Tencent file reader. When the intent's epub flag is true, the given path
 * is opened directly. A view intent instead names an encrypted file: it is read whole, decrypted
 * with AES under the fixed key, written as the fileName extra plus ".pdf" in external storage, and
 * opened from there. filePath records that copy so onDestroy can delete it.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.ValueCallback;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.FileUtils;

public class PdfReaderActivity extends Activity implements ValueCallback<String>{

    public TbsReaderView readerView;  // 文档内容View
	public FrameLayout container;
    /**
     * Set only for decrypted copies, so files opened through the epub path are never deleted on
     * destroy.
     */
    public String filePath;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_layout);
        container = (FrameLayout) findViewById(R.id.parent);
        readerView = new TbsReaderView(this, readerCallback);
        container.addView(readerView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        openFromIntent();
	}
	
	// TbsReaderView 的回调接口，当前可忽略处理
    public TbsReaderView.ReaderCallback readerCallback = new TbsReaderView.ReaderCallback() {
        @Override
        public void onCallBackAction(Integer integer, Object o, Object o1) {
        }
    };

    private static final String personalKey = "YOUR_AES_KEY_16B";
    /**根据key解密**/
    private void openFromIntent() {
    	Intent intent = getIntent();
    	boolean epub = intent.getBooleanExtra("epub", false);
    	String title = intent.getStringExtra("fileName");
    	if(epub){
    		openFile(intent.getStringExtra("path"));
    		return;
    	}
    	byte[] text = null;
        if(Intent.ACTION_VIEW.equals(intent.getAction())){
            Uri uri = intent.getData();
            // uri.toString() is passed to FileInputStream as a file-system path, so the data URI
            // must be a bare path.
            if(uri.toString() != null){
        		InputStream inputStream1;
				try {
					inputStream1 = new FileInputStream(uri.toString());
					byte[] header = personalKey.getBytes("UTF-8");
					SecretKeySpec keySpec = new SecretKeySpec(header, "AES");
					// With NoPadding, the encrypted file's length must be a multiple of 16 bytes.
					// Otherwise doFinal throws IllegalBlockSizeException, text stays null, and
					// nothing is written or opened.
					Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
					cipher.init(Cipher.DECRYPT_MODE, keySpec);
					byte[] encrypt = new byte[inputStream1.available()];
					inputStream1.read(encrypt);
					text = cipher.doFinal(encrypt);
					inputStream1.close();
				} catch (OutOfMemoryError error) {
					error.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				}
            }
            if(text!=null){
            	try {
	        		FileOutputStream out = null;
					File f = Environment.getExternalStorageDirectory();
					String path = f.getAbsolutePath() + File.separator+ title + ".pdf";
					// The resolved path must stay inside the storage directory. A title such as
					// "../x" resolves outside it and is rejected with the same toast as a write
					// failure.
					if (!new File(path).getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
						throw new IOException("Invalid file name: " + title);
					}
					filePath = path;
					out = new FileOutputStream(path);
					out.write(text);
					out.flush();
					out.close();
					openFile(filePath);
				} catch (IOException e) {
					Toast.makeText(this, "打开pdf失败,请退出重试", Toast.LENGTH_LONG).show();
				}
            }
        }
    }

    private void openFile(String path){
		HashMap<String, String> hashMap = new HashMap<>();
	    hashMap.put("local", "true");
	    JSONObject jsonObject = new JSONObject();
	    try {
	      jsonObject.put("pkgName", this.getApplicationContext().getPackageName());
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }
	    hashMap.put("menuData", jsonObject.toString());
        int ret = QbSdk.getMiniQBVersion(this);

        // "local" and "menuData" are passed as reader options. This activity is the result
        // callback, and its onReceiveValue ignores the value.
        QbSdk.openFileReader(this, path, hashMap, this);
    }
    
    /**获取文件类型**/
    private String getFileExtension(String filename){
        // With no dot, lastIndexOf gives -1 and -1+1 is 0, so the whole name is returned.
        return filename.substring(filename.lastIndexOf(".")+1);
    }
    /**获取文件名**/
    private String getFileName(String url)
    {
        // For "a/b.pdf" this gives "b.pdf". A URL ending in "/" yields empty text and falls back
        // to the current time in milliseconds.
        String result = url.substring(url.lastIndexOf("/") + 1);
        return TextUtils.isEmpty(result) ? String.valueOf(System.currentTimeMillis()) : result;
    }
  
    @Override
    public void onDestroy() {
    	// Only the decrypted copy written by openFromIntent is deleted, and this happens before
    	// the reader view is stopped.
    	if(!TextUtils.isEmpty(filePath)){
    		FileUtils.deleteFile(new File(filePath));
    	}
        readerView.onStop();
        super.onDestroy();
    }
   
	@Override
	public void onReceiveValue(String value) {}
}
