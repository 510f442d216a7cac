/*
 * One static accessor for RxJava's shared IO scheduler, so callers can pass it to subscribeOn
 * without depending on Schedulers themselves.
 */
package com.cyralin.common.utils;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Schedulers shared by the repositories.
 */
public class ThreadManager {

	/**
	 * RxJava's IO scheduler: a growing pool of threads for blocking network and disk work.
	 */
	public static Scheduler getIoScheduler() {
		return Schedulers.io();
	}
}
