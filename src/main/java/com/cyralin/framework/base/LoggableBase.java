/*
 * Gives any plain subclass the Logger methods, each passing straight to LogUtil with the
 * subclass's fully qualified name as tag, taken from getClass() when the object is built.
 */
package com.cyralin.framework.base;

import com.cyralin.framework.utils.LogUtil;

public abstract class LoggableBase implements Logger {

	private String logTag = getClass().getName();
	
	@Override
	public void info(String msg) {
		LogUtil.info(logTag, msg);
	}

	@Override
	public void info(String msg, Throwable t) {
		LogUtil.info(logTag, msg, t);
	}

	@Override
	public void error(String msg) {
		LogUtil.error(logTag, msg);
	}

	@Override
	public void error(String msg, Throwable t) {
		LogUtil.error(logTag, msg, t);
	}

	@Override
	public void error(Throwable t) {
		LogUtil.error(logTag, t);
	}

}
