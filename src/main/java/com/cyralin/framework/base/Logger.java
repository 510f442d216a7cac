package com.cyralin.framework.base;

/**
 * Logging contract; each implementor picks the tag, so callers pass only the message and
 * throwable.
 */
public interface Logger {

	/**
	 * 类的日志接口
	 * 输出INFO日志
	 * @param msg 日志信息 
	 */
	void info(String msg);
	
	/**
	 * 类的日志接口
	 * 输出INFO日志
	 * @param msg 日志信息
	 * @param t 异常
	 */
	void info(String msg, Throwable t);
	
	/**
	 * 类的日志接口
	 * 输出ERROR日志
	 * @param t 异常
	 */
	void error(Throwable t);
	
	/**
	 * 类的日志接口
	 * 输出ERROR日志
	 * @param msg 日志信息
	 */
	void error(String msg);
	
	/**
	 * 类的日志接口
	 * 输出ERROR日志
	 * @param msg 日志信息
	 * @param t 异常
	 */
	void error(String msg, Throwable t);
	
}
