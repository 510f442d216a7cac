/*
 * Subscriber whose onNext only asks the subclass whether to go on, so all processing of an item
 * belongs inside shouldReceive.
 */
package com.cyralin.common.subscriber;

import rx.Subscriber;

/**
 * Subscriber that decides per item whether it still wants the stream: once shouldReceive
 * answers false, it unsubscribes and gets nothing more.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

	public abstract boolean shouldReceive(T t);

	@Override
	public void onNext(T t) {
		// Unsubscribing here ends further onNext calls to this subscriber.
		if (!shouldReceive(t)) {
			unsubscribe();
		}
	}
}
