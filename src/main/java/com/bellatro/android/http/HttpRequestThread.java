/*
 * Performs one HTTP request on its own thread. The constructor stores the URL, method, parameters,
 * files and listener, and the setters adjust headers, user agent and timeouts; all of this must
 * happen before start(), because run reads the fields directly. run builds the body with
 * buildRequestBody, sends it, collects lowercased response headers and the body (gzip-decoded when
 * flagged), and calls the listener's onStart, then onResponse or onError, then onComplete. After
 * run, the headers and body stay readable through the getters.
 */
package com.bellatro.android.http;

import com.bellatro.android.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class HttpRequestThread extends Thread {

	/**
	 * Shared instance whose run does nothing; it is built with the no-argument constructor, so its
	 * URL, headers and listener are all null.
	 */
	public static final HttpRequestThread NOOP = new NoopHttpRequestThread();

	final String threadName = "HttpThread";

	private URL url;
	private HttpMethod method;

	private NameValue[] params;
	private UploadFile[] uploadFiles;

	private Hashtable requestHeaders;
	private Hashtable responseHeaders;

	private HttpURLConnection connection;

	private HttpRequestListener listener;

	private UserAgent userAgent;

	/**
	 * -1 marks an unset timeout; the getters then return their defaults, as they do for any value
	 * of zero or below.
	 */
	private int connectTimeout = -1;
	private int readTimeout = -1;

	private int responseCode;
	private String responseMessage;

	/**
	 * Checked before each listener call in run; setting it suppresses the callbacks but does not
	 * stop the connection or the download.
	 */
	public boolean cancelled = false;

	/**
	 * Set only after the whole body has been read; it stays null if the request failed.
	 */
	private byte[] responseBody;

	HttpRequestThread() {
	}

	public HttpRequestThread(final URL url, final HttpMethod method, final NameValue[] params,
			final UploadFile[] upfiles, final HttpRequestListener listener) {
		super();

		this.url = url;
		// A null method falls back to GET, so run can call method.getName() without a null check.
		this.setMethod(method != null ? method : HttpMethod.GET);
		this.listener = listener;
		this.uploadFiles = upfiles;
		this.params = params;

		this.requestHeaders = new Hashtable();
		this.responseHeaders = new Hashtable();
		// The field is still null here, so a default UserAgent built from the platform system
		// property is always installed; setUserAgent or setUserAgentString replace it.
		this.setUserAgent(getUserAgent() == null ? new UserAgent() : getUserAgent());
	}

	/**
	 * Builds the request body.
	 * 
	 * @throws {@link IOException}
	 */
	private byte[] buildRequestBody() throws IOException {

		// request data stream
		ByteArrayOutputStream requestStream = new ByteArrayOutputStream();

		// Used by the GET and form-POST branches to join name=value pairs; for any method other
		// than GET or POST, nothing is written and an empty array is returned.
		final StringBuffer paramsBuf = new StringBuffer();
		if (getMethod() == HttpMethod.GET) {
			// 将请求消息用'&'分隔
			if (params != null && params.length > 0) {
				// The first pair is written before the loop so no leading '&' appears, e.g. [a=1,
				// b=2] gives a=1&b=2.
				paramsBuf.append(params[0].getName()).append("=").append(params[0].getValue());
				for (int i = 1; i < params.length; i++) {
					paramsBuf.append("&");
					paramsBuf.append(params[i].getName()).append("=").append(params[i].getValue());
				}
				requestStream.write(paramsBuf.toString().getBytes());
			}

		} else if (getMethod() == HttpMethod.POST) {
			// Content-Type:[multipart/form-data|application/x-www-form-urlencoded]
			if (uploadFiles != null && uploadFiles.length > 0) {

				// When files are present, every parameter becomes its own multipart part: a
				// boundary line, a Content-Disposition header, a blank line, then the value.
				if (params != null && params.length > 0) {
					for (int i = 0; i < params.length; i++) {
						paramsBuf.append("-----------7d4a6d158c9" + "\r\n");
						paramsBuf.append("Content-Disposition: form-data; name=\"" + params[i].getName() + "\"\r\n");
						paramsBuf.append("\r\n");
						paramsBuf.append(params[i].getValue() + "\r\n");
					}
				}

				requestStream.write(paramsBuf.toString().getBytes());

				// 文件上传，使用multipart格式
				StringBuffer strBuf = new StringBuffer();
				// Each file part carries name, filename and Content-Type headers, then the raw
				// bytes and a CRLF that ends the part.
				for (int i = 0; i < uploadFiles.length; i++) {
					strBuf.append("-----------7d4a6d158c9" + "\r\n");
					strBuf.append("Content-Disposition: form-data;" + "name=\"" + uploadFiles[i].getName() + "\";"
							+ "filename=\"" + uploadFiles[i].getFileName() + "\"\r\n");
					strBuf.append("Content-Type: " + uploadFiles[i].getContentType() + "\r\n");
					strBuf.append("\r\n");
					requestStream.write(strBuf.toString().getBytes());

					// POST数据，文件数据
					requestStream.write(uploadFiles[i].getData(), 0, uploadFiles[i].getData().length);
					// 回车
					requestStream.write("\r\n".getBytes());
					// Resets the header buffer so the next file's headers do not repeat the
					// previous ones.
					strBuf.delete(0, strBuf.length());
				}
				// The boundary followed by '--' closes the multipart body after the last file.
				requestStream.write(("-----------7d4a6d158c9--" + "\r\n").getBytes());
				strBuf.delete(0, strBuf.length());

			} else {

				// <!-- Form Post Start -->
				if (params != null && params.length > 0) {
					NameValue param = params[0];
					paramsBuf.append(param.getName()).append("=").append(param.getValue());
					for (int i = 1; i < params.length; i++) {
						paramsBuf.append("&");
						paramsBuf.append(params[i].getName()).append("=").append(params[i].getValue());
					}
					requestStream.write(paramsBuf.toString().getBytes());
				}
				// <!-- Form Post End -->
			}

		}
		paramsBuf.delete(0, paramsBuf.length());
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
		// written.
		requestStream.close();

		return requestStream.toByteArray();
	}

	private boolean isGzipEncoded() {
		// Uses the lowercased key, which matches because run stores every response header name in
		// lower case; the result only means something once the headers have been collected.
		return responseHeaders.containsKey("content-encoding")
				&& "gzip".equalsIgnoreCase(((String) responseHeaders.get("content-encoding")).trim());
	}

	/**
	 * @return the userAgent
	 */
	public UserAgent getUserAgent() {
		return userAgent;
	}

	public HttpRequestThread setListener(HttpRequestListener listener) {
		this.listener = listener;
		return this;
	}

	public void setConnectTimeout(int timeoutInMillis) {
		this.connectTimeout = timeoutInMillis;
	}

	/**
	 * @param userAgent
	 *            the userAgent to set
	 */
	public void setUserAgent(UserAgent userAgent) {
		this.userAgent = userAgent;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	/**
	 * A null name is ignored and a null value removes the header, since a Hashtable cannot hold
	 * nulls; names are stored as given, so differently cased names become separate entries.
	 */
	public void putHeader(RequestHeader header) {
		if (header != null) {
			if (header.getName() != null) {
				if (header.getValue() == null) {
					requestHeaders.remove(header.getName());
				} else {
					requestHeaders.put(header.getName(), header.getValue());
				}
			}
		}
	}

	public void setUserAgentString(String agent) {
		setUserAgent(new UserAgent(agent));
	}

	public void setHeader(String key, String value) {
		putHeader(new RequestHeader(key, value));
	}

	/**
	 * @return the method
	 */
	public HttpMethod getMethod() {
		return method;
	}

	public void setReadTimeout(int timeoutInMillis) {
		this.readTimeout = timeoutInMillis;
	}

	public Hashtable getResponseHeaders() {
		return responseHeaders;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	public int getConnectTimeout() {
		// E.g. an unset value of -1 yields 10000 ms, while a positive value is returned unchanged.
		return connectTimeout > 0 ? connectTimeout : 10000;
	}

	public int getReadTimeout() {
		return readTimeout > 0 ? readTimeout : 30000;
	}

	@Override
	public void run() {
		// Sends the request, collects headers and the (optionally gzipped)
		// body and reports each stage to the listener unless cancelled.

		/** Request/Response */
		OutputStream req = null;
		// Typed as FilterInputStream so it can hold either the buffered stream or the GZIP wrapper
		// around it.
		FilterInputStream in = null;

		connection = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {

			/** Send request Http/Https request */
			if (listener != null && !cancelled) {
				listener.onStart();
			}
			// onStart fires before the connection is opened, so a failed connect still gets
			// onError and onComplete.
			// GET sends its parameters in the query string.
			URL target = url;
			if (method == HttpMethod.GET && params != null && params.length > 0) {
				target = new URL(url + (url.getQuery() == null ? "?" : "&") + new String(buildRequestBody()));
			}
			connection = (HttpURLConnection) target.openConnection();
			connection.setConnectTimeout(getConnectTimeout());
			connection.setReadTimeout(getReadTimeout());
			connection.setRequestMethod(method.getName());
			if (userAgent != null && userAgent.toString() != null) {
				connection.setRequestProperty("User-Agent", userAgent.toString());
			}
			// Caller headers are applied after User-Agent, so one named exactly User-Agent set
			// through setHeader replaces it.
			if (requestHeaders != null) {
				for (Enumeration e = requestHeaders.keys(); e.hasMoreElements();) {
					String k = (String) e.nextElement();
					connection.setRequestProperty(k, (String) requestHeaders.get(k));
				}
			}
			connection.setDoInput(true);

			// Gets the output stream for writing POST data.
			if (method == HttpMethod.POST) {
				// Only POST sends a body; a GET's parameters went into the URL above.
				connection.setDoOutput(true);
				req = connection.getOutputStream();
				// The body must be written before getResponseCode, which sends the request and
				// reads the reply.
				req.write(buildRequestBody());
			}

			// Gets the status code from an HTTP response
			this.responseCode = connection.getResponseCode();
			this.responseMessage = connection.getResponseMessage();
			// 304 has no body: reported as HttpResponseException(304), which the conditional cache
			// request takes as "the cached copy is current".
			if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				// Caught below, where responseCode is already 304 and goes into the
				// HttpResponseException.
				throw new IOException(responseMessage);
			}

			/**
			 * Get all the response headers. Note header fields are case
			 * insensitive
			 */
			if (connection.getHeaderFields() != null) {
				// HttpURLConnection reports the status line under a null key, which is skipped.
				for (Iterator it = connection.getHeaderFields().keySet().iterator(); it.hasNext();) {

					String key = (String) it.next();
					if (key != null) {

						// getHeaderField returns only the last value of a repeated header, so each
						// name keeps a single entry.
						String value = connection.getHeaderField(key);
						if (value != null) {
							/**
							 * 字段名都会被解析为全小写 例如Content-Type会变为content-type
							 */
							responseHeaders.put(key.toLowerCase(Locale.ENGLISH), value);
						}
					}
				}
			}

			in = new BufferedInputStream(connection.getInputStream());
			// Must come after the header loop, because it reads content-encoding from
			// responseHeaders.
			if (isGzipEncoded()) {
				in = new GZIPInputStream(in);
			}

			// Response
			byte[] buf = new byte[4096];
			int count = -1;
			// Copies the stream in 4096-byte chunks until end of stream; the whole body is held in
			// memory.
			while ((count = in.read(buf)) != -1) {
				out.write(buf, 0, count);
			}

			responseBody = out.toByteArray();

			if (listener != null && !cancelled) {
				listener.onResponse(responseBody);
			}

		} catch (Exception e) {
			if (listener != null && !cancelled) {
				// responseCode is still 0 when the failure came before any status arrived, e.g. a
				// connect timeout, so -1 is reported instead.
				listener.onError(new HttpResponseException(responseCode > 0 ? responseCode : -1, e));
			}
		} catch (OutOfMemoryError oom) {
			// An OutOfMemoryError is only logged: no onError is sent, though onComplete still runs
			// in finally.
			LogUtils.printStackTrace(oom);
		} finally {
			if (listener != null && !cancelled) {
				// onComplete fires on success and failure alike, and before the streams are closed
				// and the connection disconnected.
				listener.onComplete();
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtils.printStackTrace(e);
				}
			}

			if (req != null) {
				try {
					req.close();
				} catch (IOException e) {
					LogUtils.printStackTrace(e);
				}
			}

			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
