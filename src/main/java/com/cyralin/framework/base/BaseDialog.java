/*
 * Base for dialogs that keeps the Context it was built with and sends each Logger call to LogUtil
 * under the concrete class's full name. All three constructors hand their arguments to the
 * matching Dialog constructor and then call init, so logTag and context are set before any
 * subclass constructor body runs.
 */
package com.cyralin.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import com.cyralin.framework.utils.LogUtil;

public abstract class BaseDialog extends Dialog implements Logger {

	protected String logTag;
	
	protected Context context;
	
	public BaseDialog(Context context) {
		super(context);
		init(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		logTag = getClass().getName();
		this.context = context;
	}
	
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
