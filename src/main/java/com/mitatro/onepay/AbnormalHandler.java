/*
 * Installs a process-wide uncaught-exception handler that logs the thread name and stack trace,
 * then forwards to whichever handler was installed before init ran. The single instance is created
 * eagerly, so getInstance never returns null.
 */
package com.mitatro.onepay;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常处理：记录崩溃日志，再交给系统默认处理结束进程
 */
public class AbnormalHandler implements Thread.UncaughtExceptionHandler {

	private static AbnormalHandler instance = new AbnormalHandler();
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	private AbnormalHandler() {
	}

	public static AbnormalHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// 重复初始化时不能把自己当成默认处理
		if (handler != this) {
			defaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("DYL", "程序异常退出：" + thread.getName(), ex);
		// With no earlier handler, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

}
