/*
 * Request base whose response type is read by reflection from the type argument a concrete
 * subclass supplies. The no-argument constructor takes its context from SdkConfig.
 */
package com.gx.dfttsdk.news.core_framework.request.typed;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.request.base.BaseRequest;
import com.gx.dfttsdk.sdk.config.SdkConfig;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypedRequest<T> extends BaseRequest<T> {

    public TypedRequest(Context context) {
        super(context);
    }

    public TypedRequest() {
        super(SdkConfig.getInstance().getContext());
    }

    /**
     * Resolves the data type from the subclass's generic argument.
     */
    @Override
    public Type a() {
        // Works only for a class that directly extends TypedRequest with a concrete argument. For
        // example, class X extends TypedRequest<List<Item>> yields List<Item>. A raw subclass, or
        // a subclass of X, fails the ParameterizedType cast.
        ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
        return genericSuperclass.getActualTypeArguments()[0];
    }

    @Override
    public Class<T> b() {
        return null;
    }
}
