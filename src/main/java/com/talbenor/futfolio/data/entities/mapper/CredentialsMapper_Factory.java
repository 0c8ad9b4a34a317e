/*
 * Creates CredentialsMapper objects with no inputs; the factory itself is a single shared instance
 * from create(), while get() and newCredentialsMapper() each build a new mapper.
 */
package com.talbenor.futfolio.data.entities.mapper;

import dagger.internal.Factory;

public final class CredentialsMapper_Factory implements Factory<CredentialsMapper> {
    private static final CredentialsMapper_Factory INSTANCE = new CredentialsMapper_Factory();

    @Override
    public CredentialsMapper get() {
        return new CredentialsMapper();
    }

    public static CredentialsMapper_Factory create() {
        return INSTANCE;
    }

    public static CredentialsMapper newCredentialsMapper() {
        return new CredentialsMapper();
    }
}
