/*
 * Builds a multipart/form-data request body by hand and posts it from an AsyncTask background
 * thread, reporting byte progress and the response text to an OnRequestListener. startUpload
 * stores the URL, form fields, files and listener, then runs the task with UPLOAD_IMAGE. Before
 * the connection opens, the total body size is computed into dataLength. That value serves both as
 * the Content-Length header and as the progress total, so the size routines must match exactly
 * what post writes. On IOException the listener's onFinish receives null.
 */
package com.jalmebex.yzhUtils;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public class HttpRequester {

	/**
	 * Selectors read by doInBackground; startUpload only ever passes UPLOAD_IMAGE.
	 */
	public static final int UPLOAD_IMAGE = 0;
	public static final int UPLOAD_PARAMS = 1;

	private Map<String, String> params;
	private FormFile[] files;
	private String uploadURL;
	private UploadFileAsyncTask uploadFileAsyncTask;
	private static HttpRequester request;
	private OnRequestListener onRequestListener;
	/**
	 * Set in each post before the connection is created, because getFileConn reads it for
	 * Content-Length.
	 */
	private int dataLength;

	/**
	 * Every part starts with "--" followed by BOUNDARY, and BOUNDARY also goes into the
	 * Content-Type header; ENDLINE is written once after the last part.
	 */
	final String BOUNDARY = "---------------------------7da2137580612";
	final String ENDLINE = "-----------------------------7da2137580612--\r\n";

	public HttpRequester() {
	}

	public static HttpRequester getInstanse() {
		request = new HttpRequester();// 每次上传各用一个: 参数、文件和回调不被下一次上传覆盖
		return request;
	}

	public void startUpload(String uploadURL, Map<String, String> params,
			FormFile[] files, OnRequestListener listener) {
		this.params = params;
		this.files = files;
		this.uploadURL = uploadURL;
		onRequestListener = listener;
		request.uploadFileAsyncTask = new UploadFileAsyncTask();
		request.uploadFileAsyncTask.execute(UPLOAD_IMAGE);
	}

	class UploadFileAsyncTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// Here params is the varargs selector array, which is why the outer form-field map
				// is reached through HttpRequester.this.
				switch (params[0]) {
				case UPLOAD_IMAGE:
					return post(uploadURL, HttpRequester.this.params, HttpRequester.this.files);// 上传图片
				case UPLOAD_PARAMS:
					return post(uploadURL, HttpRequester.this.params);// 上传参数
				default:
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached on IOException or an unknown selector, so onFinish then receives null.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// AsyncTask runs this on the UI thread after doInBackground returns.
			onRequestListener.onFinish(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the running byte count published by post; dataLength is the total it
			// should reach.
			onRequestListener.onProgressing(values[0], dataLength);
		}

		/**
		 * 上传文本内容,不带图片
		 * 
		 * @param actionUrl
		 * @param params
		 * @throws IOException
		 */
		private String post(String actionUrl, Map<String, String> params)
				throws IOException {

			String textEntity = createTextParams(params);
			// getParamsConn sets no headers, so on this path dataLength only feeds progress.
			dataLength = textEntity.getBytes().length
					+ ENDLINE.getBytes().length;
			HttpURLConnection conn = request.getParamsConn(actionUrl);

			OutputStream outStream = conn.getOutputStream();
			outStream.write(textEntity.getBytes());
			publishProgress(textEntity.getBytes().length);

			outStream.write(ENDLINE.getBytes());
			publishProgress(dataLength);

			// 发送
			outStream.flush();
			outStream.close();

			return getResponse(conn);
		}

		/**
		 * 上传带图片的混合内容
		 * 
		 * @param actionUrl
		 * @param params
		 * @param files
		 * @throws IOException
		 */
		private String post(String actionUrl, Map<String, String> params,
				FormFile[] files) throws IOException {

			int hasUploadLength = 0;
			// Example: 200 bytes of text, one file whose header and trailing CRLF take 120 bytes
			// with 5000 data bytes, plus ENDLINE, give dataLength = 200 + 5120 + ENDLINE length.
			int fileDataLength = computeFilesSize(files);
			String textEntity = createTextParams(params, files);
			int textLength = computeParamsSize(textEntity);
			dataLength = textLength + fileDataLength + ENDLINE.getBytes().length;

			// Opened only after dataLength is known, since getFileConn copies it into
			// Content-Length.
			HttpURLConnection conn = getFileConn(actionUrl);

			OutputStream outStream = conn.getOutputStream();
			outStream.write(textEntity.getBytes());
			hasUploadLength += textLength;
			publishProgress(hasUploadLength);

			if (files != null) {
				for (FormFile file : files) {
					StringBuilder fileEntity = new StringBuilder();
					fileEntity.append("--");
					fileEntity.append(BOUNDARY);
					fileEntity.append("\r\n");
					fileEntity.append("Content-Disposition: form-data;name=\""
							+ file.getParameterName() + "\";filename=\""
							+ file.getFilname() + "\"\r\n");
					fileEntity.append("Content-Type: " + file.getContentType()
							+ "\r\n\r\n");

					outStream.write(fileEntity.toString().getBytes());
					hasUploadLength += fileEntity.toString().getBytes().length;
					publishProgress(hasUploadLength);

					// Streamed in 1 KB chunks with progress after each chunk, then the stream is
					// closed. computeFilesSize counts this case by getFile().length(), so the
					// stream must deliver exactly that file's bytes.
					if (file.getInStream() != null) {
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = file.getInStream().read(buffer, 0, 1024)) != -1) {
							outStream.write(buffer, 0, len);
							hasUploadLength += len;
							publishProgress(hasUploadLength);
						}
						file.getInStream().close();
					} else {
						outStream.write(file.getData(), 0, file.getData().length);
						hasUploadLength += file.getData().length;
						publishProgress(hasUploadLength);
					}
					// The CRLF ends this part's data before the next boundary or ENDLINE;
					// computeFilesSize counts it too.
					outStream.write("\r\n".getBytes());
					hasUploadLength += "\r\n".getBytes().length;
					publishProgress(hasUploadLength);
				}
			}
			outStream.write(ENDLINE.getBytes());
			hasUploadLength += ENDLINE.getBytes().length;
			publishProgress(hasUploadLength);

			// 发送
			outStream.flush();
			outStream.close();
			return getResponse(conn);
		}

		private String getResponse(HttpURLConnection conn) throws IOException {
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			// The buffer grows past its initial 5000 bytes as needed, and the whole body is
			// decoded as UTF-8 whatever charset the server declares.
			ByteArrayBuffer byteBuffer = new ByteArrayBuffer(5000);
			while (true) {
				int len = is.read(buffer);
				if (-1 == len) {
					break;
				}

				byteBuffer.append(buffer, 0, len);
			}

			String response = new String(byteBuffer.buffer(), 0,
					byteBuffer.length(), "utf-8");

			is.close();
			return response;
		}

	}

	private HttpURLConnection getFileConn(String urlPath) throws IOException {
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		// Must equal the bytes post writes, or the server sees a truncated or overlong body.
		conn.setRequestProperty("Content-Length", String.valueOf(dataLength));
		conn.setRequestProperty("Content-Type",
				"multipart/form-data;boundary=" + BOUNDARY);
		return conn;

	}

	private HttpURLConnection getParamsConn(String urlPath) throws IOException {
		URL url = new URL(urlPath);
		return (HttpURLConnection) url.openConnection();
	}

	private String createTextParams(Map<String, String> params) {
		return this.createTextParams(params, null);
	}

	private String createTextParams(Map<String, String> params,
			FormFile[] files) {
		StringBuilder textEntity = new StringBuilder();
		// params must be non-null. Each entry becomes one text part with its value written as-is.
		for (Map.Entry<String, String> entry : params.entrySet()) {

			textEntity.append("--");
			textEntity.append(BOUNDARY);
			textEntity.append("\r\n");
			textEntity.append("Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"\r\n\r\n");
			textEntity.append(entry.getValue());
			textEntity.append("\r\n");
		}
		if (files != null && files.length > 0) {
			for (FormFile file : files) {
				// Each file whose description is present and marked as needed adds a separate part
				// named "imageDesc" holding the description's string form, so several files give
				// repeated imageDesc parts.
				if (file.getFileDesc() != null && file.getFileDesc().isNeed()) {
					textEntity.append("--");
					textEntity.append(BOUNDARY);
					textEntity.append("\r\n");
					textEntity
							.append("Content-Disposition: form-data; name=\"imageDesc\"\r\n\r\n");
					textEntity.append(file.getFileDesc());
					textEntity.append("\r\n");
				}
			}
		}
		return textEntity.toString();
	}

	/**
	 * Sums file and text sizes but leaves out ENDLINE, unlike the total post computes.
	 */
	private int computeUploadSize(FormFile[] files, String textEntity) {
		int length = 0;
		if (files != null) {

			int fileDataLength = this.computeFilesSize(files);
			length += fileDataLength;
		}
		if (textEntity != null) {
			int paramsDataLength = this.computeParamsSize(textEntity);
			length += paramsDataLength;
		}
		return length;
	}

	private int computeParamsSize(String textEntity) {
		return textEntity.getBytes().length;
	}

	/**
	 * Builds the same per-file header as post and adds the CRLF written after the data, so both
	 * header formats must be changed together to keep Content-Length correct.
	 */
	private int computeFilesSize(FormFile[] files) {
		int fileDataLength = 0;
		if (files != null) {
			for (FormFile uploadFile : files) {
				StringBuilder fileExplain = new StringBuilder();
				fileExplain.append("--");
				fileExplain.append(BOUNDARY);
				fileExplain.append("\r\n");
				fileExplain.append("Content-Disposition: form-data;name=\""
						+ uploadFile.getParameterName() + "\";filename=\""
						+ uploadFile.getFilname() + "\"\r\n");
				fileExplain.append("Content-Type: "
						+ uploadFile.getContentType() + "\r\n\r\n");
				fileExplain.append("\r\n");
				fileDataLength += fileExplain.toString().getBytes().length;
				if (uploadFile.getInStream() != null) {

					fileDataLength += uploadFile.getFile().length();
				} else {
					fileDataLength += uploadFile.getData().length;
				}
			}
		}
		return fileDataLength;
	}

	/**
	 * 实现请求回调接口
	 * 
	 * @param requestListener
	 */
	public void setOnRequestListener(OnRequestListener requestListener) {
		// Replaces the listener; startUpload also sets it, so a listener given there wins over one
		// set earlier.
		onRequestListener = requestListener;
	}

	/**
	 * 请求侦听接口
	 * 
	 */
	public interface OnRequestListener {

		void onFinish(String responseString);

		/**
		 * hasUpload is bytes written so far and totalSize is dataLength; both are published from
		 * the background task and delivered on the UI thread.
		 */
		void onProgressing(int hasUpload, int totalSize);
	}
}
