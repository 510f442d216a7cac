/*
 * A class annotation that holds a presenter class; because it is retained at runtime, it can be
 * read by reflection on the annotated class.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the presenter class a view creates for itself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PresenterBinding {
    Class<?> value();
}
