package com.bellatro.android.http;

/**
 * Wraps an exception thrown while executing a request in
 * {@link HttpRequestThread}, together with the HTTP response code.
 */
public class HttpResponseException extends Exception {

	private int responseCode;

	public HttpResponseException() {
		super();
	}

	public HttpResponseException(int responseCode, Throwable cause) {
		super(cause);
		this.responseCode = responseCode;
	}

	/**
	 * @return the responseCode
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Puts the code before the cause's text, e.g.
	 * "(ResponseCode=404)java.io.FileNotFoundException: ...". The no-argument constructor leaves
	 * the code 0, and HttpRequestThread passes -1 when no code was read.
	 */
	@Override
	public String getMessage() {
		StringBuilder msg = new StringBuilder();
		msg.append("(ResponseCode=").append(responseCode).append(")").append(super.getMessage());
		return msg.toString();
	}

}
