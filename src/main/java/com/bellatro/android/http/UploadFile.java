/*
 * Immutable holder for one multipart file part. The constructor stores the byte array reference
 * without copying, and getData returns that same array, so later changes to it by either side show
 * through.
 */
package com.bellatro.android.http;

/**
 * One file part of a multipart POST: the form field name, the file name, the part's MIME type and
 * its bytes.
 */
public class UploadFile {

	private final String name;
	private final String fileName;
	private final String contentType;
	private final byte[] data;

	public UploadFile(String name, String fileName, String contentType, byte[] data) {
		this.name = name;
		this.fileName = fileName;
		this.contentType = contentType;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getData() {
		return data;
	}
}
