/*
 * Base for unbound services that logs through LogUtil under the concrete class's full name.
 * context is null until onCreate runs, so a subclass that overrides onCreate must call super
 * before it uses context.
 */
package com.cyralin.framework.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.cyralin.framework.utils.LogUtil;

public abstract class BaseService extends Service implements Logger {

	private String logTag = getClass().getName();
	
	protected Context context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service can only be started.
		return null;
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
