/*
 * The two outcomes after an exception: the current thread returns and exits, or the download
 * continues.
 */
package com.ss.android.socialbase.downloader.exception;

public enum ExceptionAction {
	/**
	 * 当前线程返回退出
	 */
	RETURN,
	/**
	 * 继续下载
	 */
	CONTINUE;	
}
