/*
 * Subscriber that accepts every item and ignores both completion and errors, so any failure of the
 * stream goes unreported.
 */
package com.cyralin.weatherexpress.common.data.http.api;

import com.cyralin.common.subscriber.BaseSubscriber;

/**
 * 忽略所有结果的订阅者
 * @param <T> 类型
 */
public class EmptySubscriber<T> extends BaseSubscriber<T> {
	@Override
	public void onCompleted() {

	}

	@Override
	public boolean shouldReceive(T t) {
		return true;
	}

	@Override
	public void onError(Throwable e) {
	}
}
