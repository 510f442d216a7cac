package com.cyralin.weatherexpress.common.data.http;

import rx.Subscriber;

/**
 * 持有订阅的对象
 */
public interface SubscriptionHolder {
	/**
	 * 绑定订阅
	 * @param subscription 订阅
	 */
	void bindSubscription(Subscriber subscription);
}
