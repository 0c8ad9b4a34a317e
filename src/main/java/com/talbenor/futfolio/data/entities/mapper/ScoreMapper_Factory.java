/*
 * Makes ScoreMapper objects without inputs; the factory from create() is shared, but get() and
 * newScoreMapper() construct a new mapper every time.
 */
package com.talbenor.futfolio.data.entities.mapper;

import dagger.internal.Factory;

public final class ScoreMapper_Factory implements Factory<ScoreMapper> {
    private static final ScoreMapper_Factory INSTANCE = new ScoreMapper_Factory();

    @Override
    public ScoreMapper get() {
        return new ScoreMapper();
    }

    public static ScoreMapper_Factory create() {
        return INSTANCE;
    }

    public static ScoreMapper newScoreMapper() {
        return new ScoreMapper();
    }
}
