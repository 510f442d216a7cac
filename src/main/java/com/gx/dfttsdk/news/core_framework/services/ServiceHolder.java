/*
 * Supplies a static getInstance returning whatever BaseComponent's create yields for
 * ServiceHolder.
 */
package com.gx.dfttsdk.news.core_framework.services;

import com.gx.dfttsdk.news.core_framework.worker.BaseComponent;

public abstract class ServiceHolder extends BaseComponent {

  public static ServiceHolder getInstance() {
    return create(ServiceHolder.class);
  }
}
