/*
 * Base for load subscribers that the repository calls directly: onResult and then onLoaded run
 * outside the Rx stream, so subclasses put their work in those two methods.
 */
package com.cyralin.common.callback;

import rx.Subscriber;

/**
 * Subscriber for a repository load. The repository hands each result to onResult before it is
 * delivered, then reports onResult's answer through onLoaded; onNext itself has nothing left to do.
 */
public abstract class ResultCallback<T> extends Subscriber<T> {

	/**
	 * @return whether the result was served from a cache
	 */
	public abstract boolean onResult(T result);

	/**
	 * Called right after onResult with its answer.
	 */
	public void onLoaded(boolean haveCache) {
	}

	/**
	 * Left empty so that a delivered item is not handled a second time. Subclasses still have to
	 * implement onCompleted and onError, which this abstract class leaves open.
	 */
	@Override
	public void onNext(T t) {
	}
}
