/*
 * Stores byte arrays as files in two places: a main directory chosen by initialize, possibly on
 * external storage, and the context's internal cache directory. Save methods go through writeFile,
 * read methods through readFile, and keyFor turns a URL into an MD5 file name. initialize must run
 * before any other call, since context and the main directory start out null.
 */
package com.bellatro.http.cache;

import android.content.Context;
import android.os.Environment;

import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.MD5;
import com.bellatro.android.util.StringUtils;

import java.io.File;
import java.io.IOException;

public class FileCache implements CacheStorage {

	private File dir;
	private Context context;

	/**
	 * Returns false when the directory is null or not writable, the data is null or empty, or the
	 * write throws; an existing file is overwritten, and the two branches differ only in their log
	 * text.
	 */
	private final boolean writeFile(File dir, File file, byte[] data) {
		boolean rc = false;
		if (dir != null) {
			if (dir.canWrite()) {
				if (data != null && data.length > 0) {
					// Creates any missing parent directories, so a file name containing '/' places
					// the file in a subfolder.
					file.getParentFile().mkdirs();
					try {
						if (!file.exists()) {
							rc = IOUtils.writeFile(file, data);
							LogUtils.i("app_file_cache",
									"Add Cache File: " + file + " Saved, " + data.length + " bytes.");
						} else {
							rc = IOUtils.writeFile(file, data);
							LogUtils.i("app_file_cache",
									"Replace Cache File: " + file + " Saved, " + data.length + " bytes.");
						}
					} catch (Exception ex) {
						LogUtils.printStackTrace(ex);
					}
				}
			}
		}
		return rc;
	}

	private final boolean ensureNoMedia(File path) {
		// An empty .nomedia file tells the Android media scanner to skip the directory; the method
		// reports whether the marker can be both read and written.
		File noMedia = new File(path.getPath() + "/.nomedia");
		if (!noMedia.exists()) {
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				LogUtils.printStackTrace(e);
			}
		}
		return noMedia.canRead() && noMedia.canWrite();
	}

	private final byte[] readFile(File file) {
		// Returns null for a missing, unreadable or empty file, so callers cannot tell those cases
		// apart.
		if (file.exists() && file.canRead()) {
			byte[] data = IOUtils.toByteArray(file);
			if (data != null && data.length > 0) {
				LogUtils.i("app_file_cache", "Read Cache File: " + file + " Success, " + data.length + " bytes.");
				return data;
			}
		}
		return null;
	}

	@Override
	public final File getFileInDir(String filename) {
		return new File(dir.getAbsolutePath() + "/" + filename);
	}

	public final void initialize(Context context, String subDir) {
		this.context = context;

		File dir = this.context.getCacheDir();
		// External storage is used only when subDir is non-empty and storage is mounted; subDir is
		// appended to the storage root as it stands, so it needs a leading slash, e.g. /app/cache.
		if (StringUtils.isNotEmpty(subDir) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + subDir);
			dir.mkdirs();
			// If the .nomedia marker cannot be confirmed, the external directory is dropped in
			// favour of the internal cache directory.
			if (!ensureNoMedia(dir)) {
				dir = this.context.getCacheDir();
			}
		}

		setDir(dir);
		LogUtils.i("app_file_cache", "Cache Directory: " + getDir());
	}

	public final void setDir(File dir) {
		this.dir = dir;
	}

	@Override
	public final boolean saveToCacheDir(String filename, byte[] data) {
		return writeFile(context.getCacheDir(), getFileInCacheDir(filename), data);
	}

	@Override
	public final File getFileInCacheDir(String filename) {
		return new File(context.getCacheDir().getAbsolutePath() + "/" + filename);
	}

	@Override
	public final boolean saveToDir(String filename, byte[] data) {
		return writeFile(getDir(), getFileInDir(filename), data);
	}

	@Override
	public final byte[] readFromDir(String filename) {
		return readFile(getFileInDir(filename));
	}

	@Override
	public final byte[] readFromCacheDir(String filename) {
		return readFile(getFileInCacheDir(filename));
	}

	@Override
	public final String keyFor(String url) {
		// The MD5 of the URL bytes serves as the file name, so equal URLs map to the same file,
		// and a null URL gives a null key.
		return (url != null ? MD5.getMD5(url.getBytes()) : null);
	}

	public final File getDir() {
		return dir;
	}
}
