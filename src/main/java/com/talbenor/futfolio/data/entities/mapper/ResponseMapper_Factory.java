/*
 * Makes ResponseMapper objects with no dependencies; create() always hands back the same factory,
 * yet every get() or newResponseMapper() call yields a new mapper.
 */
package com.talbenor.futfolio.data.entities.mapper;

import dagger.internal.Factory;

public final class ResponseMapper_Factory implements Factory<ResponseMapper> {
    private static final ResponseMapper_Factory INSTANCE = new ResponseMapper_Factory();

    @Override
    public ResponseMapper get() {
        return new ResponseMapper();
    }

    public static ResponseMapper_Factory create() {
        return INSTANCE;
    }

    public static ResponseMapper newResponseMapper() {
        return new ResponseMapper();
    }
}
