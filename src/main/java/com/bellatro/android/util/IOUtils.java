/*
 * Blocking byte I/O for files, URLs and bitmaps. The public readers funnel through read, which
 * copies a stream to memory and always closes it. The writers and readers log every IOException
 * through LogUtils and return false or null instead. The bitmap decoders with size limits decode
 * twice, first for bounds only, then with a power-of-two sample from sampleSize.
 */
package com.bellatro.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * File, stream and bitmap byte helpers. None throws checked exceptions: failures give false or
 * null.
 */
public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * Writes the whole file, replacing what it held. The parent directory must exist.
	 */
	public static boolean writeFile(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, false);
			out.write(data);
			return true;
		} catch (IOException e) {
			LogUtils.printStackTrace(e);
			return false;
		} finally {
			// This runs on both success and failure, so the stream is released even when the write
			// throws.
			close(out);
		}
	}

	/**
	 * @return the whole file, or null when it is missing or cannot be read
	 */
	public static byte[] toByteArray(File file) {
		// Directories and missing paths are turned away here, before a FileInputStream is opened.
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			// read closes the stream itself, so no finally is needed here.
			return read(new FileInputStream(file));
		} catch (IOException e) {
			LogUtils.printStackTrace(e);
			return null;
		}
	}

	/**
	 * Reads all bytes of a URL (http, https, file...) when the string has a scheme, else of a local
	 * file path. Blocking.
	 *
	 * @return the bytes, or null on failure
	 */
	public static byte[] getByteArrayData(String pathOrUrl) {
		if (pathOrUrl == null) {
			return null;
		}
		// A path such as /sdcard/a.png has no scheme separator and is read as a file. Anything
		// containing one goes through URL.openStream.
		if (!pathOrUrl.contains("://")) {
			return toByteArray(new File(pathOrUrl));
		}
		try {
			return read(new URL(pathOrUrl).openStream());
		} catch (IOException e) {
			LogUtils.printStackTrace(e);
			return null;
		}
	}

	/**
	 * @return the full-size bitmap, or null when the bytes cannot be decoded
	 */
	public static Bitmap decodeBitmap(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Decodes scaled down by a power of two so that the result fits within maxWidth x maxHeight.
	 */
	public static Bitmap decodeBitmap(byte[] data, int maxWidth, int maxHeight) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
		// no pixels. The flag must be cleared before the second pass, or that pass would also
		// return no bitmap.
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sampleSize(opts, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/**
	 * Same as {@link #decodeBitmap(byte[], int, int)}, from a file path.
	 */
	public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This uses the same bounds-then-decode sequence as the byte-array overload, reading the
		// file twice.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * @return the bitmap as PNG bytes
	 */
	public static byte[] getBitmapData(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * @return the bitmap as JPEG bytes at the given quality (0-100)
	 */
	public static byte[] getBitmapData(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/**
	 * Doubles the sample until both scaled sides fit, using integer division. A 4000x3000 image
	 * with limits 1024x1024 tries 1 (4000), 2 (2000), then 4 (1000x750), and returns 4, always a
	 * power of two.
	 */
	private static int sampleSize(BitmapFactory.Options opts, int maxWidth, int maxHeight) {
		int sample = 1;
		while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Copies in 4 KB chunks until end of stream. A read failure propagates to the caller, but the
	 * input is closed first.
	 */
	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			close(in);
		}
	}

	/**
	 * Close failures are only logged, so cleanup never overrides a result the caller has already
	 * chosen.
	 */
	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LogUtils.printStackTrace(e);
			}
		}
	}
}
