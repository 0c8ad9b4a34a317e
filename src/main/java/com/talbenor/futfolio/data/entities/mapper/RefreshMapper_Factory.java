/*
 * Makes RefreshMapper objects, which take no arguments; create() shares one factory, and get() or
 * newRefreshMapper() returns a new mapper on each call.
 */
package com.talbenor.futfolio.data.entities.mapper;

import dagger.internal.Factory;

public final class RefreshMapper_Factory implements Factory<RefreshMapper> {
    private static final RefreshMapper_Factory INSTANCE = new RefreshMapper_Factory();

    @Override
    public RefreshMapper get() {
        return new RefreshMapper();
    }

    public static RefreshMapper_Factory create() {
        return INSTANCE;
    }

    public static RefreshMapper newRefreshMapper() {
        return new RefreshMapper();
    }
}
