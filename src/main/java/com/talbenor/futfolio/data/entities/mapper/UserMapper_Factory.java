/*
 * Makes UserMapper objects with no inputs; create() returns one shared factory, and each get() or
 * newUserMapper() builds a new mapper.
 */
package com.talbenor.futfolio.data.entities.mapper;

import dagger.internal.Factory;

public final class UserMapper_Factory implements Factory<UserMapper> {
    private static final UserMapper_Factory INSTANCE = new UserMapper_Factory();

    @Override
    public UserMapper get() {
        return new UserMapper();
    }

    public static UserMapper_Factory create() {
        return INSTANCE;
    }

    public static UserMapper newUserMapper() {
        return new UserMapper();
    }
}
