package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Files the stand-in book server hands out, built from the plain files it ships: book packages in
 * the format the app's JtestsecretAES/UpZipFile read, a SQLite store.db from a plain SQL script,
 * and PNG images (covers, captcha).
 */
final class BookFiles {
	/** The key constant of the app's own JtestsecretAES (the package format's encoding). */
	private static final byte[] KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
	private static final int PAGE = 4096;
	/** 3x5 digit glyphs, one bit per pixel, row by row from the top left. */
	private static final int[] DIGITS = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf};

	private BookFiles() {
	}

	/** A .med.enc package: a zip with top folder id/ whose first 100 bytes are AES-encrypted into 112. */
	static byte[] medPackage(File dir, String id, byte[] cover) throws Exception {
		byte[] z = bookZip(dir, id, id + "/", cover);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		byte[] head = cipher.doFinal(z, 0, 100);
		byte[] out = Arrays.copyOf(head, head.length + z.length - 100);
		System.arraycopy(z, 100, out, head.length, z.length - 100);
		return out;
	}

	/** The book's files as a plain zip, each entry under top ("id/" for a package, "" for the web store's zip). */
	static byte[] bookZip(File dir, String id, String top, byte[] cover) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			List<File> files = new ArrayList<>();
			walk(dir, files);
			for (File f : files) {
				String rel = dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
				byte[] content = Files.readAllBytes(f.toPath());
				if (rel.equals("store.sql")) {
					put(zip, top + "store.db", sqlite(new String(content, StandardCharsets.UTF_8)));
				} else if (rel.endsWith(".html.enc")) {
					put(zip, top + rel, page(content));
				} else {
					put(zip, top + rel, content);
				}
			}
			put(zip, top + id + ".data", cover);
			put(zip, top + id + ".data.small", cover);
		}
		return bytes.toByteArray();
	}

	/**
	 * A page stored as .html.enc (its source here is the plain page) the way the app's
	 * JtestsecretAES.dencryptMACStr reads it: AES/ECB without padding over one lead byte, the page,
	 * spaces up to a whole block and five trailing bytes.
	 */
	static byte[] page(byte[] html) throws Exception {
		byte[] plain = new byte[(html.length + 6 + 15) / 16 * 16];
		Arrays.fill(plain, (byte) ' ');
		System.arraycopy(html, 0, plain, 1, html.length);
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return cipher.doFinal(plain);
	}

	/**
	 * A .pdf.enc package: the PDF padded to whole 1024-byte blocks, AES/ECB without padding, twice.
	 * Installing takes off the outer layer (JtestsecretAES.decryptMAC3); the book stays encrypted
	 * on the card and PdfReaderActivity takes off the inner one to show it.
	 */
	static byte[] pdfPackage(byte[] pdf) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return cipher.doFinal(cipher.doFinal(Arrays.copyOf(pdf, (pdf.length + 1023) / 1024 * 1024)));
	}

	private static void walk(File dir, List<File> out) {
		File[] list = dir.listFiles();
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) {
				walk(f, out);
			} else {
				out.add(f);
			}
		}
	}

	private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content);
		zip.closeEntry();
	}

	/**
	 * A SQLite 3 database file from a script of CREATE TABLE and INSERT INTO t [(cols)] VALUES (...)
	 * statements (integers, 'text' and NULL). Each table is one leaf page, so tables stay small.
	 */
	static byte[] sqlite(String script) {
		Map<String, String> sql = new LinkedHashMap<>();
		Map<String, List<String>> columns = new LinkedHashMap<>();
		Map<String, TreeMap<Long, byte[]>> rows = new LinkedHashMap<>();
		for (String statement : statements(script)) {
			String s = statement.trim();
			String up = s.toUpperCase(Locale.ROOT);
			int open = s.indexOf('(');
			if (up.startsWith("CREATE TABLE")) {
				String name = s.substring(12, open).trim();
				List<String> cols = new ArrayList<>();
				for (String c : s.substring(open + 1, s.lastIndexOf(')')).split(",")) {
					cols.add(c.trim());
				}
				sql.put(name, s);
				columns.put(name, cols);
				rows.put(name, new TreeMap<>());
			} else if (up.startsWith("INSERT INTO")) {
				int values = up.indexOf("VALUES");
				String name = s.substring(11, Math.min(values, open)).trim();
				List<String> cols = columns.get(name);
				List<String> names = new ArrayList<>();
				for (String c : open < values ? s.substring(open + 1, s.lastIndexOf(')', values)).split(",") : new String[0]) {
					names.add(c.trim());
				}
				List<Object> given = values(s.substring(values + 6));
				Object[] row = new Object[cols.size()];
				Long rowid = null;
				for (int i = 0; i < given.size(); i++) {
					int col = names.isEmpty() ? i : indexOf(cols, names.get(i));
					if (cols.get(col).toUpperCase(Locale.ROOT).contains("INTEGER PRIMARY KEY")) {
						rowid = (Long) given.get(i);
					} else {
						row[col] = given.get(i);
					}
				}
				TreeMap<Long, byte[]> table = rows.get(name);
				long key = rowid != null ? rowid : table.isEmpty() ? 1 : table.lastKey() + 1;
				table.put(key, cell(key, record(row)));
			} else if (!s.isEmpty()) {
				throw new IllegalArgumentException("unsupported SQL: " + s);
			}
		}
		byte[] db = new byte[PAGE * (sql.size() + 1)];
		List<byte[]> master = new ArrayList<>();
		int page = 1;
		for (String name : sql.keySet()) {
			master.add(cell(page, record(new Object[] {"table", name, name, (long) page + 1, sql.get(name)})));
			leaf(db, page++ * PAGE, 0, new ArrayList<>(rows.get(name).values()));
		}
		leaf(db, 0, 100, master);
		System.arraycopy("SQLite format 3\0".getBytes(StandardCharsets.ISO_8859_1), 0, db, 0, 16);
		ByteBuffer h = ByteBuffer.wrap(db);
		h.putShort(16, (short) PAGE).put(18, (byte) 1).put(19, (byte) 1).put(21, (byte) 64).put(22, (byte) 32)
				.put(23, (byte) 32);
		h.putInt(24, 1).putInt(28, page).putInt(40, 1).putInt(44, 4).putInt(56, 1).putInt(92, 1).putInt(96, 3040000);
		return db;
	}

	private static int indexOf(List<String> cols, String name) {
		for (int i = 0; i < cols.size(); i++) {
			if (cols.get(i).split("\\s+")[0].equalsIgnoreCase(name)) {
				return i;
			}
		}
		throw new IllegalArgumentException("no column " + name);
	}

	/** Splits on semicolons outside quotes, dropping "--" comment lines. */
	private static List<String> statements(String script) {
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (String line : script.split("\n")) {
			if (!quoted && line.trim().startsWith("--")) {
				continue;
			}
			for (char c : (line + "\n").toCharArray()) {
				if (c == '\'') {
					quoted = !quoted;
				}
				if (c == ';' && !quoted) {
					out.add(cur.toString());
					cur.setLength(0);
				} else {
					cur.append(c);
				}
			}
		}
		out.add(cur.toString());
		return out;
	}

	private static List<Object> values(String tuple) {
		List<Object> out = new ArrayList<>();
		String t = tuple.trim();
		int i = t.indexOf('(') + 1;
		while (i < t.length()) {
			char c = t.charAt(i);
			if (c == '\'') {
				StringBuilder s = new StringBuilder();
				for (i++; !(t.charAt(i) == '\'' && (i + 1 >= t.length() || t.charAt(i + 1) != '\'')); i++) {
					s.append(t.charAt(i));
					if (t.charAt(i) == '\'') {
						i++;
					}
				}
				out.add(s.toString());
				i++;
			} else if (c == ',' || c == ' ' || c == ')') {
				i++;
			} else {
				int end = i;
				while (end < t.length() && ",) ".indexOf(t.charAt(end)) < 0) {
					end++;
				}
				String v = t.substring(i, end);
				out.add(v.equalsIgnoreCase("NULL") ? null : Long.valueOf(v));
				i = end;
			}
		}
		return out;
	}

	private static byte[] record(Object[] values) {
		ByteArrayOutputStream types = new ByteArrayOutputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Object v : values) {
			if (v == null) {
				varint(types, 0);
			} else if (v instanceof String) {
				byte[] b = ((String) v).getBytes(StandardCharsets.UTF_8);
				varint(types, 2L * b.length + 13);
				body.writeBytes(b);
			} else {
				long n = (Long) v;
				int len = n == (byte) n ? 1 : n == (short) n ? 2 : n == (int) n ? 4 : 8;
				if (n == 0 || n == 1) {
					varint(types, 8 + n);
					continue;
				}
				varint(types, len == 8 ? 6 : len);
				for (int i = len - 1; i >= 0; i--) {
					body.write((int) (n >> (8 * i)));
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		varint(out, types.size() + (types.size() < 127 ? 1 : 2));
		out.writeBytes(types.toByteArray());
		out.writeBytes(body.toByteArray());
		return out.toByteArray();
	}

	private static byte[] cell(long rowid, byte[] record) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		varint(out, record.length);
		varint(out, rowid);
		out.writeBytes(record);
		return out.toByteArray();
	}

	private static void varint(ByteArrayOutputStream out, long v) {
		int n = 1;
		while (n < 8 && (v >>> (7 * n)) != 0) {
			n++;
		}
		for (int i = n - 1; i > 0; i--) {
			out.write((int) ((v >>> (7 * i)) & 0x7f) | 0x80);
		}
		out.write((int) (v & 0x7f));
	}

	/** A table b-tree leaf page; off is 100 on page 1, after the file header. */
	private static void leaf(byte[] db, int base, int off, List<byte[]> cells) {
		ByteBuffer b = ByteBuffer.wrap(db);
		int end = base + PAGE;
		int ptr = base + off + 8;
		b.put(base + off, (byte) 13).putShort(base + off + 3, (short) cells.size());
		for (byte[] c : cells) {
			end -= c.length;
			if (end < ptr + 2) {
				throw new IllegalStateException("table does not fit in one page");
			}
			System.arraycopy(c, 0, db, end, c.length);
			b.putShort(ptr, (short) (end - base));
			ptr += 2;
		}
		b.putShort(base + off + 5, (short) (end - base));
	}

	/** An RGB PNG. */
	static byte[] png(int w, int h, int[] rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = rgb[y * w + x];
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(name);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** An image of the given digits on a background colour, each glyph pixel scale x scale. */
	static byte[] digitsImage(int w, int h, int background, int ink, String digits, int scale, long noiseSeed)
			throws IOException {
		int[] px = new int[w * h];
		Arrays.fill(px, background);
		java.util.Random noise = new java.util.Random(noiseSeed);
		for (int i = 0; noiseSeed != 0 && i < w * h / 12; i++) {
			px[noise.nextInt(px.length)] = ink;
		}
		int x0 = (w - (digits.length() * 4 - 1) * scale) / 2;
		int y0 = (h - 5 * scale) / 2;
		for (int d = 0; d < digits.length(); d++) {
			int glyph = DIGITS[digits.charAt(d) - '0'];
			for (int bit = 0; bit < 15; bit++) {
				if ((glyph >> (14 - bit) & 1) == 0) {
					continue;
				}
				for (int dy = 0; dy < scale; dy++) {
					for (int dx = 0; dx < scale; dx++) {
						int x = x0 + (d * 4 + bit % 3) * scale + dx;
						int y = y0 + bit / 3 * scale + dy;
						px[y * w + x] = ink;
					}
				}
			}
		}
		return png(w, h, px);
	}
}
