/*
 * A Throwable that keeps a reason string, which is also passed up as its message.
 */
package com.ss.android.socialbase.downloader.exception;

public class DownloadThrowable extends Throwable {

	private String reason;

	public DownloadThrowable(String reason) {
		super(reason);
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

}
