/*
 * Assembles a RemoteRepository from the Api service and seven mappers, each reached through its
 * own provider. get() calls createRepository(), which fetches every dependency at that moment and
 * passes them to the RemoteRepository constructor; create() only wraps the eight providers in a
 * new factory. Nothing is cached, so each get() yields a new repository, and whether the mappers
 * are shared depends on the providers given.
 */
package com.talbenor.futfolio.data.remote;

import com.talbenor.futfolio.data.components.network.Api;
import com.talbenor.futfolio.data.entities.mapper.AuthTokenMapper;
import com.talbenor.futfolio.data.entities.mapper.CredentialsMapper;
import com.talbenor.futfolio.data.entities.mapper.EventMapper;
import com.talbenor.futfolio.data.entities.mapper.RefreshMapper;
import com.talbenor.futfolio.data.entities.mapper.ResponseMapper;
import com.talbenor.futfolio.data.entities.mapper.ScoreMapper;
import com.talbenor.futfolio.data.entities.mapper.UserMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<RemoteRepository> {
    private final Provider<Api> apiServiceProvider;

    private final Provider<ResponseMapper> responseMapperProvider;

    private final Provider<UserMapper> userMapperProvider;

    private final Provider<AuthTokenMapper> authTokenMapperProvider;

    private final Provider<CredentialsMapper> credentialsMapperProvider;

    private final Provider<RefreshMapper> refreshMapperProvider;

    /**
     * If this provider is an EventMapper_Factory fed by ScoreMapper_Factory, the EventMapper gets
     * its own ScoreMapper, separate from the one passed to the repository, since
     * ScoreMapper_Factory.get() builds a new mapper each time.
     */
    private final Provider<EventMapper> eventMapperProvider;

    private final Provider<ScoreMapper> scoreMapperProvider;

    /**
     * Stores the providers only; no dependency is requested until a repository is asked for, so a
     * failing provider fails at get() time, not here.
     */
    public RepositoryFactory(Provider<Api> apiServiceProvider,
                                      Provider<ResponseMapper> responseMapperProvider,
                                      Provider<UserMapper> userMapperProvider,
                                      Provider<AuthTokenMapper> authTokenMapperProvider,
                                      Provider<CredentialsMapper> credentialsMapperProvider,
                                      Provider<RefreshMapper> refreshMapperProvider,
                                      Provider<EventMapper> eventMapperProvider,
                                      Provider<ScoreMapper> scoreMapperProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.responseMapperProvider = responseMapperProvider;
        this.userMapperProvider = userMapperProvider;
        this.authTokenMapperProvider = authTokenMapperProvider;
        this.credentialsMapperProvider = credentialsMapperProvider;
        this.refreshMapperProvider = refreshMapperProvider;
        this.eventMapperProvider = eventMapperProvider;
        this.scoreMapperProvider = scoreMapperProvider;
    }

    @Override
    public RemoteRepository get() {
        return createRepository();
    }

    public RemoteRepository createRepository() {
        // Arguments must stay in this order to match the RemoteRepository constructor: api,
        // response, user, auth token, credentials, refresh, event, score. The providers are
        // invoked left to right, so an exception from one stops the rest from being called.
        return new RemoteRepository(apiServiceProvider.get(), responseMapperProvider.get(), userMapperProvider.get(), authTokenMapperProvider.get(), credentialsMapperProvider.get(), refreshMapperProvider.get(), eventMapperProvider.get(), scoreMapperProvider.get());
    }

    /**
     * Takes the same parameters in the same order as the constructor, adds no checks and returns a
     * new factory on each call.
     */
    public static RepositoryFactory create(Provider<Api> apiServiceProvider,
                                        Provider<ResponseMapper> responseMapperProvider,
                                        Provider<UserMapper> userMapperProvider,
                                        Provider<AuthTokenMapper> authTokenMapperProvider,
                                        Provider<CredentialsMapper> credentialsMapperProvider,
                                        Provider<RefreshMapper> refreshMapperProvider,
                                        Provider<EventMapper> eventMapperProvider,
                                        Provider<ScoreMapper> scoreMapperProvider) {
        return new RepositoryFactory(apiServiceProvider, responseMapperProvider, userMapperProvider, authTokenMapperProvider, credentialsMapperProvider, refreshMapperProvider, eventMapperProvider, scoreMapperProvider);
    }
}
