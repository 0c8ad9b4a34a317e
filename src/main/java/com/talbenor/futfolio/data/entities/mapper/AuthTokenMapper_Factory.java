/*
 * Creates AuthTokenMapper objects with no dependencies; create() always returns the one shared
 * factory, but each get() or newAuthTokenMapper() call constructs a new mapper.
 */
package com.talbenor.futfolio.data.entities.mapper;

import dagger.internal.Factory;

public final class AuthTokenMapper_Factory implements Factory<AuthTokenMapper> {
    private static final AuthTokenMapper_Factory INSTANCE = new AuthTokenMapper_Factory();

    @Override
    public AuthTokenMapper get() {
        return new AuthTokenMapper();
    }

    public static AuthTokenMapper_Factory create() {
        return INSTANCE;
    }

    public static AuthTokenMapper newAuthTokenMapper() {
        return new AuthTokenMapper();
    }
}
