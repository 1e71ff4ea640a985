/*
 * Encrypts and decrypts files with AES under a key made from a fixed string in each method. It
 * uses three formats, and each works only with its matching methods. encryptMAC and dencryptMAC
 * encrypt just the first 100 bytes and copy the rest unchanged. encryptMAC2, paired with
 * dencryptMAC2 or dencryptMAC3, streams the whole file with plain "AES" and its default padding.
 * encryptMAC3, paired with decryptMAC3 or dencryptMACStr, uses ECB without padding in 1024-byte
 * chunks. The shared files list and the per-instance isExit flag let another thread stop a running
 * decryption.
 */
package com.synorix.nationalmedicalPhone.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class JtestsecretAES {
	/** 加密算法 */
	public static final String KEY_ALGORITHM = "AES";
	/** 加密/解密算法/工作模式/填充方式 */
	public static final String CIPHER_ALGORITHM = "AES/CBC/NoPadding";

	/**
	 * Names of running decryptions, shared by all callers. dencryptMAC and decryptMAC3 add a name
	 * and keep looping only while it is present, so removing it stops the copy at the next check.
	 * Duplicates are allowed, and one removal leaves the other copies in place.
	 */
	public static List<String> files = new ArrayList<String>();
	/**
	 * Read only by decryptMAC3 and changed only by setExit; because it belongs to one instance, it
	 * stops a decryption running on the same object only.
	 */
	private boolean isExit = true;

	/**
	 * Plain "AES" pads its output, so on common providers (ECB with PKCS5 padding) the 100-byte
	 * header becomes 112 bytes, the size dencryptMAC reads back. A source under 100 bytes still
	 * gives a full header, because the unread tail of data stays zero.
	 */
	public static void encryptMAC(String filename, String tofilename)
			throws Exception {
		/** 密钥 */
		String keyString = "YOUR_AES_KEY_16B";
		/** 待加密的文件 */
		File filePath1 = new File(filename);
		/** 加密后的文件 */
		File filePath2 = new File(tofilename);

		/** 向加密后的文件写内容 */
		filePath2.createNewFile();

		InputStream input = new FileInputStream(filePath1);
		OutputStream output = new FileOutputStream(filePath2);

		byte[] keyBytes = keyString.getBytes("UTF-8");
		SecretKey secretKey = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);

		byte[] data = new byte[100];
		input.read(data, 0, 100);
		byte[] encryptedData = cipher.doFinal(data);

		output.write(encryptedData);
		// 后面的文件内容原样复制
		RandomAccessFile raf = new RandomAccessFile(filename, "rw");
		// Skips the 100 bytes already encrypted; for a source of 100 bytes or less the first read
		// returns -1 and nothing is appended.
		raf.seek(100);
		byte[] buffer = new byte[1024];
		int count;
		while ((count = raf.read(buffer)) != -1) {
			output.write(buffer, 0, count);
			output.flush();
		}
		output.close();
		input.close();
		raf.close();
	}

	/**
	 * Reverses encryptMAC: the 112-byte header decrypts to the original 100 bytes, then the rest
	 * is copied from offset 112, with progress reported after each chunk.
	 */
	public static void dencryptMAC(String name, String filename,
			String tofilename,OnDencryptListener listener) throws Exception {

		files.add(name);
		/** 密钥 */
		String keyString = "YOUR_AES_KEY_16B";
		/** 待解密的文件 */
		File filePath1 = new File(filename);
		/** 解密后的文件 */
		File filePath2 = new File(tofilename);
		/** 向解密后的文件写内容 */
		filePath2.createNewFile();
		InputStream input = new FileInputStream(filePath1);
		OutputStream output = new FileOutputStream(filePath2);

		byte[] keyBytes = keyString.getBytes("UTF-8");
		SecretKey secretKey = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);

		byte[] data = new byte[112];
		input.read(data, 0, 112);
		byte[] encryptedData = cipher.doFinal(data);

		output.write(encryptedData);
		// 后面的文件内容原样复制，name被移出files时中止
		RandomAccessFile raf = new RandomAccessFile(filename, "rw");
		// total includes the header but read does not, so for a 1,124-byte file done ends at
		// 1,012.
		long length = raf.length();
		raf.seek(112);
		byte[] buffer = new byte[1024];
		int count;
		int read = 0;
		// raf.read runs before the membership test, so after cancellation one more chunk is read
		// but not written.
		while (((count = raf.read(buffer)) != -1)&&files.contains(name)) {
			output.write(buffer, 0, count);
			output.flush();
			read += count;
			if(listener!=null){
				listener.onDencrypting(read, length);
			}
		}
		output.close();
		input.close();
		raf.close();
	}

	/**
	 * aes加密文件
	 * 
	 * @param filename
	 *            源文件
	 * @param tofilename
	 *            目标文件
	 * @throws Exception
	 */
	public static void encryptMAC2(String filename, String tofilename)
			throws Exception {
		/** 密钥 */
		String keyString = "YOUR_AES_KEY_16B";
		/** 待加密的文件 */
		File filePath1 = new File(filename);
		/** 加密后的文件 */
		File filePath2 = new File(tofilename);

		/** 向加密后的文件写内容 */
		filePath2.createNewFile();

		InputStream input = new FileInputStream(filePath1);
		OutputStream output = new FileOutputStream(filePath2);

		byte[] keyBytes = keyString.getBytes("UTF-8");
		SecretKey secretKey = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// Padding is added at end of stream: with PKCS5 a 1,000-byte file becomes 1,008 bytes, and
		// a file whose size is an exact multiple of 16 gains a full extra block.
		CipherInputStream cis = new CipherInputStream(input, cipher);

		byte[] buffer = new byte[1024];
		int length = -1;
		while ((length = cis.read(buffer)) != -1) {
			output.write(buffer, 0, length);
			output.flush();
		}
		output.close();
		input.close();
		cis.close();
	}

	/**
	 * aes解密文件
	 * 
	 * @param filename
	 *            源文件
	 * @param tofilename
	 *            目标文件
	 * @throws Exception
	 */
	public static void dencryptMAC2(String filename, String tofilename)
			throws Exception {
		/** 密钥 */
		String keyString = "YOUR_AES_KEY_16B";
		/** 待解密的文件 */
		File filePath1 = new File(filename);
		/** 解密后的文件 */
		File filePath2 = new File(tofilename);
		/** 向解密后的文件写内容 */
		filePath2.createNewFile();
		InputStream input = new FileInputStream(filePath1);
		OutputStream output = new FileOutputStream(filePath2);
		byte[] keyBytes = keyString.getBytes("UTF-8");
		SecretKey secretKey = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		// Reverses encryptMAC2; the padding is removed at end of stream, which restores the
		// original length.
		CipherInputStream cis = new CipherInputStream(input, cipher);
		byte[] buffer = new byte[1024];
		int length = -1;
		while ((length = cis.read(buffer)) != -1) {
			output.write(buffer, 0, length);
			output.flush();
		}
		output.close();
		input.close();
		cis.close();
	}

	/**
	 * 文件解密读取到内存
	 * 
	 * @param filename
	 * @return
	 * @throws Exception
	 */
	public static String dencryptMAC3(String filename) throws Exception {
		String content = "";
		String keyString = "YOUR_AES_KEY_16B";

		File filePath1 = new File(filename);
		
		InputStream input = new FileInputStream(filePath1);
		
		byte[] keyBytes = keyString.getBytes("UTF-8");
		SecretKey secretKey = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		CipherInputStream cis = new CipherInputStream(input, cipher);
		
		// No charset is given, so the platform default decodes the bytes.
		InputStreamReader inputreader = new InputStreamReader(cis);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line = null;
		// readLine drops each line terminator and one \n is appended per line, so "a\r\nb" comes
		// back as "a\nb\n"; an empty file returns an empty string.
		while ((line = buffreader.readLine()) != null) {
			content = new StringBuilder(content).append(line).append("\n")
					.toString();
		}
		input.close();
		cis.close();
		inputreader.close();
		buffreader.close();
		return content;
	}

	/**
	 * 加密
	 * 
	 * @param filePath1 原文件
	 * @param filePath2 加密后的文件
	 * @throws Exception
	 */
	public void encryptMAC3(String filePath1,String filePath2) throws Exception{
		/**密钥*/
		String keyString = "YOUR_AES_KEY_16B";
		byte[] keyBytes = keyString.getBytes("UTF-8");
		SecretKey secretKey = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		/**加密属性*/
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		//ENCRYPT_MODE选择加密模式、密钥
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		
		FileInputStream fInput = new FileInputStream(new File(filePath1));
		FileOutputStream fOutput = new FileOutputStream(new File(filePath2));
		// 加密操作
		byte[] b = new byte[1024];
		// All 1024 bytes of b are encrypted on every pass, whatever read returned. 1024 is a
		// multiple of 16, as NoPadding needs, so a 2,500-byte file takes three passes and becomes
		// 3,072 bytes.
		while(fInput.read(b)>0){
			byte[] encrypt = cipher.doFinal(b);
			fOutput.write(encrypt);
			fOutput.flush();
		}
		// 关闭文件流
		fOutput.close();
		fInput.close();
	}
	
	/**
	 * 解密
	 * 
	 * @param filePath1 加密后的文件
	 * @return 解密后的字符串
	 * @throws Exception
	 */
	public static String dencryptMACStr(String filePath1) throws Exception{
		/**密钥*/
		String keyString = "YOUR_AES_KEY_16B";
		/**待解密的文件*/
		File filePath = new File(filePath1);
		
		InputStream in = new FileInputStream(filePath);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		byte[] keyBytes = keyString.getBytes("UTF-8");
		SecretKey secretKey = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		/**加密属性*/
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		//DECRYPT_MODE选择解密模式
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		
		CipherInputStream cis = new CipherInputStream(in, cipher);
		// 解密操作
		byte[] b = new byte[1024];
		int len;
		while(true){
			len=cis.read(b);
			if(len==-1){
				break;
			}
			os.write(b, 0, len);
		}
		byte[] down = os.toByteArray();
		String str = new String(down,"utf-8");
		// Drops the first character and the last five, which needs at least six characters or
		// substring throws; "0123456789" gives "1234".
		str=str.substring(1, str.length()-5);
		// 关闭文件流
		in.close();
		cis.close();
		return str;
	}
	
	/**
	 * 解密文件
	 * 
	 * @param name 
	 * @param filePath1 加密后的文件
	 * @param filePath2 解密后的文件
	 * @throws Exception
	 */
	public void decryptMAC3(String name,String filePath1, String filePath2)throws Exception {
		files.add(name);
		/**密钥*/
		String keyString = "YOUR_AES_KEY_16B";
		byte[] keyBytes = keyString.getBytes("UTF-8");
		SecretKey secretKey = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		/**加密属性*/
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		//DECRYPT_MODE选择解密模式
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		
		FileInputStream fInput = new FileInputStream(new File(filePath1));
		FileOutputStream fOutput = new FileOutputStream(new File(filePath2));
		// 解密操作
		byte[] b = new byte[1024];
		// The chunk is read before the flags are tested; then all 1024 bytes decrypt to 1024
		// bytes, mirroring the chunking of encryptMAC3.
		while((fInput.read(b)>0)&&isExit&&files.contains(name)){
			byte[] decrypt = cipher.doFinal(b);
			fOutput.write(decrypt);
			fOutput.flush();
		}
		// 关闭文件流
		fOutput.close();
		fInput.close();
		
	}
	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}
	
	
	/**
	 * Receives dencryptMAC's progress: bytes copied after the header, and the full source length.
	 */
	public interface OnDencryptListener{
		void onDencrypting(long done,long total);
	}
}
