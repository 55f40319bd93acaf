/*
 * Describes one file part of a form upload: display name, file, form parameter name, content type
 * and an optional description. The constructor settles the content type from the argument, else a
 * guess from the file name, else a generic binary type. getInStream opens the file once and keeps
 * the stream.
 */
package com.jalmebex.yzhUtils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLConnection;

/** 表单上传中的一个文件 */
public class FormFile {

	private String mFileName;
	private File mFile;
	private String mParameterName;
	private String mContentType;
	private FileDesc mFileDesc;
	private InputStream mInStream;

	/**
	 * @param contentType 为null时按文件名推断
	 * @param fileDesc 图片说明, 可为null
	 */
	public FormFile(String fileName, File file, String parameterName, String contentType, FileDesc fileDesc) {
		mFileName = fileName;
		mFile = file;
		mParameterName = parameterName;
		// E.g. "a.png" guesses "image/png"; an unknown extension gives null, which is replaced
		// with application/octet-stream below.
		mContentType = contentType != null ? contentType : URLConnection.guessContentTypeFromName(fileName);
		if (mContentType == null) {
			mContentType = "application/octet-stream";
		}
		mFileDesc = fileDesc;
	}

	public String getFilname() {
		return mFileName;
	}

	public File getFile() {
		return mFile;
	}

	public String getParameterName() {
		return mParameterName;
	}

	public String getContentType() {
		return mContentType;
	}

	public FileDesc getFileDesc() {
		return mFileDesc;
	}

	/** 文件的输入流(首次调用时打开, 之后返回同一个流); 文件不可读时为null */
	public InputStream getInStream() {
		// Opens only when no stream exists yet and the file is readable; if opening fails the
		// field stays null and the next call tries again. Because the same stream is returned each
		// time, bytes read by one caller are gone for the next.
		if (mInStream == null && mFile != null && mFile.canRead()) {
			try {
				mInStream = new FileInputStream(mFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mInStream;
	}

	/** 文件流打不开时上传的内容: 空 */
	public byte[] getData() {
		// Always a new empty array.
		return new byte[0];
	}

	/** 随文件上传的说明文字(表单字段 imageDesc) */
	public static class FileDesc {
		private String mDesc;

		public FileDesc(String desc) {
			mDesc = desc;
		}

		/**
		 * Null or empty text means no description.
		 */
		public boolean isNeed() {
			return !TextUtils.isEmpty(mDesc);
		}

		@Override
		public String toString() {
			// Returns null when built with a null description.
			return mDesc;
		}
	}
}
