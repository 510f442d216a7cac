/*
 * Subscriber whose handled flag stops onNext from calling handleResult again once an answer has
 * been true. The flag can also be set from outside before delivery.
 */
package com.cyralin.common.rx;

import rx.Subscriber;

/**
 * Subscriber that looks at each result in handleResult. A repository may call handleResult
 * itself before delivery and record the answer with setHandled; onNext then only passes results
 * that are not handled yet to handleResult.
 */
public abstract class ResultSubscriber<T> extends Subscriber<T> {

	/**
	 * Once handleResult returns true, the flag stays true until setHandled clears it. For example,
	 * if the first item is handled, a second item is skipped.
	 */
	private boolean handled;

	/**
	 * @return true when the result has been dealt with completely
	 */
	public abstract boolean handleResult(T result);

	public void setHandled(boolean handled) {
		this.handled = handled;
	}

	@Override
	public void onNext(T t) {
		if (!handled) {
			handled = handleResult(t);
		}
	}
}
