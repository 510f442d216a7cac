/*
 * Holds the current user in memory, backed by the "user" object in the "data" cache, and notifies
 * Observers of changes. The first getInstance call creates the instance and loads the cached user.
 * saveUser writes both the cache and the in-memory copy, then posts a notification carrying a
 * STATE_ code.
 */
package com.cyralin.weatherexpress.airquality;

import android.content.Context;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.framework.utils.CacheUtils;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;

import java.util.Observable;

public class UserSession extends Observable {
	private static UserSession instance;
	private UserInfo userInfo;
	private Context context;
	public static final int STATE_LOGIN = 1;
	public static final int STATE_LOGOUT = 2;
	public static final int STATE_UPDATE = 3;
	public static final int STATE_REFRESH = 4;

	public static final int STATE_PROFILE = 7;

	public static final int STATE_SAVED = 5;
	public static final int STATE_SYNC = 6;

	private UserSession(Context mContext) {
		context = mContext;
		loadUser();
	}

	public static UserSession getInstance(Context mContext) {
		if (instance == null) {
			instance = new UserSession(mContext);
		}
		return instance;
	}

	private void loadUser() {
		Object obj = CacheUtils.readObject(context, "data", "user");
		if (obj != null && obj instanceof UserInfo) {
			userInfo = (UserInfo) obj;
		}
	}

	public void saveUser(UserInfo info, final int state) {
		CacheUtils.saveObject(context, "data", "user", info);
		this.userInfo = info;
		final int mState = state;
		// A state of -1 saves the user without notifying observers.
		if (state != -1) {
			notifyChanged(mState);
		}

	}

	public void notifyChanged(final int state) {
		DensityUtil.post(new Runnable() {

			@Override
			public void run() {
				// java.util.Observable skips its observers unless setChanged is called before
				// notifyObservers.
				setChanged();
				notifyObservers(state);
			}
		});

	}

	public UserInfo getUser() {
		return userInfo;
	}

	public boolean isLoggedIn() {
		return userInfo != null && userInfo.isOnline();
	}

	public void logout() {
		if (userInfo != null) {

			userInfo = null;
			this.saveUser(userInfo, UserSession.STATE_LOGOUT);
		}
	}
}
