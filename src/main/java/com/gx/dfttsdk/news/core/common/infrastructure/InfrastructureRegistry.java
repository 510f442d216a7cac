/*
 * Static holder for two factories that BeamBaseActivity.onCreate reads, so a factory must be set
 * before any activity that should use it is created. A later change only affects activities
 * created afterwards. Setting null makes BeamBaseActivity fall back to a plain ExpansionDelegate
 * and no lifecycle delegate.
 */
package com.gx.dfttsdk.news.core.common.infrastructure;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.LifecycleDelegateFactory;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegateFactory;

/**
 * Factories that BeamBaseActivity takes its delegates from; null until the SDK registers them.
 */
public class InfrastructureRegistry {
    private static ExpansionDelegateFactory expansionDelegateFactory;
    private static LifecycleDelegateFactory lifecycleDelegateFactory;

    public static void setExpansionDelegateFactory(ExpansionDelegateFactory factory) {
        expansionDelegateFactory = factory;
    }

    public static ExpansionDelegateFactory getExpansionDelegateFactory() {
        return expansionDelegateFactory;
    }

    public static void setLifecycleDelegateFactory(LifecycleDelegateFactory factory) {
        lifecycleDelegateFactory = factory;
    }

    public static LifecycleDelegateFactory getLifecycleDelegateFactory() {
        return lifecycleDelegateFactory;
    }
}
