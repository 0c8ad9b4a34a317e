/*
 * Builds an EventMapper around a ScoreMapper. get() asks the provider for a ScoreMapper on every
 * call and passes it to a new EventMapper, while newEventMapper does the same with a ScoreMapper
 * the caller supplies. create() returns a new factory each time because the factory holds a
 * provider.
 */
package com.talbenor.futfolio.data.entities.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventMapper_Factory implements Factory<EventMapper> {
    private final Provider<ScoreMapper> scoreMapperProvider;

    public EventMapper_Factory(Provider<ScoreMapper> scoreMapperProvider) {
        this.scoreMapperProvider = scoreMapperProvider;
    }

    @Override
    public EventMapper get() {
        return new EventMapper(scoreMapperProvider.get());
    }

    public static EventMapper_Factory create(Provider<ScoreMapper> scoreMapperProvider) {
        return new EventMapper_Factory(scoreMapperProvider);
    }

    public static EventMapper newEventMapper(ScoreMapper scoreMapper) {
        return new EventMapper(scoreMapper);
    }
}
