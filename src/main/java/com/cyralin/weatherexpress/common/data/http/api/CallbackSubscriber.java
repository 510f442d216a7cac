/*
 * Subscriber that accepts every item and sends both completion and error into one onDone hook, so
 * subclasses only learn that the stream ended.
 */
package com.cyralin.weatherexpress.common.data.http.api;

import com.cyralin.common.subscriber.BaseSubscriber;

/**
 * 只关心是否结束
 * @param <T>
 */
public class CallbackSubscriber<T> extends BaseSubscriber<T> {
	@Override
	public boolean shouldReceive(T t) {
		return true;
	}

	@Override
	public void onCompleted() {
		onDone();
	}

	@Override
	public void onError(Throwable e) {
		onDone();
	}

	/**
	 * Empty by default. Override it to react once the stream ends, whichever way it ended.
	 */
	protected void onDone() {

	}
}
