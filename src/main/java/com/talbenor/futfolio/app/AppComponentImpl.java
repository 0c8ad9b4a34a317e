/*
 * Builds the app's object graph in the form of a Dagger component. The Builder gathers modules,
 * initialize wires the long-lived providers, and each view model accessor assembles a new view
 * model from use cases built on the spot. Providers wrapped in DoubleCheck create their object on
 * first get and return that same object afterwards, so the context, HTTP stack, FutfolioApi and
 * SessionStore are shared by all use cases. The create methods construct their use cases anew on
 * each call, so two view models never share a use case instance.
 */
package com.talbenor.futfolio.app;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.talbenor.futfolio.data.components.account.AccountDataManager;
import com.talbenor.futfolio.data.components.account.AccountManagerProvider;
import com.talbenor.futfolio.data.components.account.AccountModule;
import com.talbenor.futfolio.data.components.account.AccountSourceFactory;
import com.talbenor.futfolio.data.components.account.UseCaseProvider;
import com.talbenor.futfolio.data.components.network.Api;
import com.talbenor.futfolio.data.components.network.ApiModule;
import com.talbenor.futfolio.data.components.network.DomainProvider;
import com.talbenor.futfolio.data.components.network.HttpClientProvider;
import com.talbenor.futfolio.data.components.usecase.DomainServiceProvider;
import com.talbenor.futfolio.data.components.usecase.StorageModule;
import com.talbenor.futfolio.data.components.usecase.UserStorageRepository;
import com.talbenor.futfolio.data.entities.mapper.AuthTokenMapper_Factory;
import com.talbenor.futfolio.data.entities.mapper.CredentialsMapper_Factory;
import com.talbenor.futfolio.data.entities.mapper.EventMapper;
import com.talbenor.futfolio.data.entities.mapper.EventMapper_Factory;
import com.talbenor.futfolio.data.entities.mapper.RefreshMapper_Factory;
import com.talbenor.futfolio.data.entities.mapper.ResponseMapper_Factory;
import com.talbenor.futfolio.data.entities.mapper.ScoreMapper_Factory;
import com.talbenor.futfolio.data.entities.mapper.UserMapper_Factory;
import com.talbenor.futfolio.data.remote.RemoteRepository;
import com.talbenor.futfolio.data.remote.RepositoryFactory;
import com.talbenor.futfolio.di.module.AppModule;
import com.talbenor.futfolio.di.module.ApplicationFactory;
import com.talbenor.futfolio.di.module.ContextFactory;
import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder;
import com.talbenor.futfolio.domain.gateway.FutfolioApi;
import com.talbenor.futfolio.domain.gateway.SessionStore;
import com.talbenor.futfolio.domain.usecase.CreateUserAccount;
import com.talbenor.futfolio.domain.usecase.GetActiveWeekEvent;
import com.talbenor.futfolio.domain.usecase.GetAuthToken;
import com.talbenor.futfolio.domain.usecase.GetWeekEventForEvent;
import com.talbenor.futfolio.domain.usecase.LogOutUser;
import com.talbenor.futfolio.domain.usecase.GetRecentDashboardEvents;
import com.talbenor.futfolio.domain.usecase.SubmitScore;
import com.talbenor.futfolio.domain.usecase.GetEventById;
import com.talbenor.futfolio.domain.usecase.RecentEventsUseCase;
import com.talbenor.futfolio.domain.usecase.RecentScoreUseCase;
import com.talbenor.futfolio.domain.usecase.ScoreUseCase;
import com.talbenor.futfolio.domain.usecase.PagerLoadUseCase;
import com.talbenor.futfolio.domain.usecase.PagerUseCase;
import com.talbenor.futfolio.domain.usecase.WeekEventsUseCase;
import com.talbenor.futfolio.domain.usecase.StoredUserUseCase;
import com.talbenor.futfolio.domain.usecase.UserUseCase;
import com.talbenor.futfolio.domain.usecase.HasUserAccount;
import com.talbenor.futfolio.domain.usecase.InitUserAccount;
import com.talbenor.futfolio.domain.usecase.Login;
import com.talbenor.futfolio.domain.usecase.RefreshAuthToken;
import com.talbenor.futfolio.domain.usecase.mapper.WeekScoreFinder;
import com.talbenor.futfolio.ui.addmatch.AddMatchViewModel;
import com.talbenor.futfolio.ui.addmatch.AddScoreValidator;
import com.talbenor.futfolio.ui.addmatch.week.ScoreViewModel;
import com.talbenor.futfolio.ui.dashboard.DashboardViewModel;
import com.talbenor.futfolio.ui.login.LoginValidator;
import com.talbenor.futfolio.ui.login.LoginViewModel;
import com.talbenor.futfolio.ui.login.LoginViewModelProvider;
import com.talbenor.futfolio.ui.navigation.NavigationViewModel;
import com.talbenor.futfolio.ui.register.RegisterValidator;
import com.talbenor.futfolio.ui.register.RegisterViewModel;
import com.talbenor.futfolio.ui.scoredetail.ScoreDetailViewModel;
import com.talbenor.futfolio.ui.matches.ScoresViewModel;
import com.talbenor.futfolio.ui.shared.utils.reminder.MatchAlarmScheduler;
import com.talbenor.futfolio.ui.shared.utils.reminder.ReminderProvider;
import com.talbenor.futfolio.ui.splash.SplashViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppComponentImpl implements InjectComponent {
    /**
     * Each provider field is assigned once, in initialize, and afterwards only read by the create
     * methods and accessors.
     */
    private Provider<Context> contextProvider;
    private Provider<Gson> gsonProvider;
    private Provider<Cache> cacheProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<Retrofit> retrofitProvider;
    private Provider<Api> apiServiceProvider;
    private Provider<EventMapper> eventMapperProvider;
    private Provider<RemoteRepository> remoteRepositoryProvider;
    private Provider<FutfolioApi> futfolioApiProvider;
    private Provider<Application> applicationProvider;
    private Provider<AccountManager> accountManagerProvider;
    private Provider<AccountDataManager> accountDataManagerProvider;
    private Provider<SessionStore> sessionStoreProvider;
    private Provider<MatchAlarmScheduler> matchAlarmSchedulerProvider;
    private Provider<LoginValidator> loginValidatorProvider;
    /**
     * Kept after construction because createActiveTeamHolder needs it on every call, not only
     * during initialize.
     */
    private final StorageModule storageModule;

    /**
     * Only androidModule is required; build fills any other module that was not set with a new
     * default instance.
     */
    public static final class Builder {
        private ApiModule networkModule;
        /**
         * No setter exists for this field, so build always creates a new AccountModule.
         */
        private AccountModule dataModule;
        private StorageModule repositoryModule;
        private AppModule androidModule;

        private Builder() {
        }

        public Builder androidModule(AppModule androidModule) {
            this.androidModule = Preconditions.checkNotNull(androidModule);
            return this;
        }

        public Builder networkModule(ApiModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        public Builder repositoryModule(StorageModule repositoryModule) {
            this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        public InjectComponent build() {
            // Throws IllegalStateException when androidModule was never set, since the context and
            // application come only from it.
            Preconditions.checkBuilderRequirement(this.androidModule, AppModule.class);
            if (this.networkModule == null) {
                this.networkModule = new ApiModule();
            }
            if (this.dataModule == null) {
                this.dataModule = new AccountModule();
            }
            if (this.repositoryModule == null) {
                this.repositoryModule = new StorageModule();
            }
            return new AppComponentImpl(this.androidModule, this.networkModule, this.dataModule, this.repositoryModule);
        }
    }

    private AppComponentImpl(AppModule androidModule, ApiModule networkModule, AccountModule dataModule, StorageModule repositoryModule) {
        this.storageModule = repositoryModule;
        // Every create method reads providers assigned here, so initialize must finish before any
        // accessor runs; calling it from the constructor ensures that.
        initialize(androidModule, networkModule, dataModule, repositoryModule);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * GetAuthToken, RefreshAuthToken and LogOutUser are new per call, but each wraps the one
     * cached SessionStore or FutfolioApi, so separate instances share that object.
     */
    private GetAuthToken createGetAuthToken() {
        return new GetAuthToken(this.sessionStoreProvider.get());
    }

    private RefreshAuthToken createRefreshAuthToken() {
        return new RefreshAuthToken(this.futfolioApiProvider.get(), this.sessionStoreProvider.get());
    }

    private UserStorageRepository createUserStorageRepository() {
        return new UserStorageRepository(this.contextProvider.get());
    }

    /**
     * Not cached. Each call makes a new UserStorageRepository and asks the provider again. For
     * example, createUserUseCase reaches this three times: directly, via createLogOutUser and
     * via createStoredUserUseCase.
     */
    private ActiveTeamHolder createActiveTeamHolder() {
        return DomainServiceProvider.provideDomainService(this.storageModule, createUserStorageRepository());
    }

    private LogOutUser createLogOutUser() {
        return new LogOutUser(this.sessionStoreProvider.get(), createActiveTeamHolder());
    }

    private StoredUserUseCase createStoredUserUseCase() {
        return new StoredUserUseCase(createActiveTeamHolder());
    }

    private UserUseCase createUserUseCase() {
        return new UserUseCase(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser(), createStoredUserUseCase(), createActiveTeamHolder());
    }

    private HasUserAccount createHasUserAccount() {
        return new HasUserAccount(this.sessionStoreProvider.get());
    }

    private InitUserAccount createInitUserAccount() {
        // Each call builds a complete UserUseCase chain; for example, one InitUserAccount creates
        // four ActiveTeamHolders, three through createUserUseCase and one passed directly.
        return new InitUserAccount(createHasUserAccount(), createUserUseCase(), createActiveTeamHolder());
    }

    private GetRecentDashboardEvents createGetRecentDashboardEvents() {
        // Many remote use cases take the same four collaborators: the shared FutfolioApi plus
        // their own GetAuthToken, RefreshAuthToken and LogOutUser.
        return new GetRecentDashboardEvents(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser());
    }

    private RecentScoreUseCase createRecentScoreUseCase() {
        return new RecentScoreUseCase(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser());
    }

    private Login createLogin() {
        // Login and CreateUserAccount take the SessionStore itself instead of a GetAuthToken, and
        // each builds its own InitUserAccount, so one Login creates five ActiveTeamHolders: one
        // via createLogOutUser and four via createInitUserAccount.
        return new Login(this.futfolioApiProvider.get(), this.sessionStoreProvider.get(), createRefreshAuthToken(), createLogOutUser(), createInitUserAccount());
    }

    private RecentEventsUseCase createRecentEventsUseCase() {
        return new RecentEventsUseCase(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser());
    }

    private GetEventById createGetEventById() {
        return new GetEventById(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser());
    }

    private PagerLoadUseCase createPagerLoadUseCase() {
        return new PagerLoadUseCase(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser());
    }

    private PagerUseCase createPagerUseCase() {
        return new PagerUseCase(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser());
    }

    private WeekEventsUseCase createWeekEventsUseCase() {
        // WeekScoreFinder is constructed directly, so each WeekEventsUseCase gets its own.
        return new WeekEventsUseCase(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser(), new WeekScoreFinder());
    }

    private CreateUserAccount createCreateUserAccount() {
        return new CreateUserAccount(this.futfolioApiProvider.get(), this.sessionStoreProvider.get(), createRefreshAuthToken(), createLogOutUser(), createInitUserAccount());
    }

    private GetActiveWeekEvent createGetActiveWeekEvent() {
        return new GetActiveWeekEvent(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser());
    }

    private GetWeekEventForEvent createGetWeekEventForEvent() {
        // The two inner use cases each build their own auth helpers, so one GetWeekEventForEvent
        // holds two GetAuthToken, two RefreshAuthToken and two LogOutUser objects.
        return new GetWeekEventForEvent(createGetEventById(), createGetActiveWeekEvent());
    }

    private SubmitScore createSubmitScore() {
        return new SubmitScore(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser());
    }

    private ScoreUseCase createScoreUseCase() {
        return new ScoreUseCase(this.futfolioApiProvider.get(), createGetAuthToken(), createRefreshAuthToken(), createLogOutUser());
    }

    private void initialize(AppModule androidModule, ApiModule networkModule, AccountModule dataModule, StorageModule repositoryModule) {
        // Order matters: each factory receives provider fields by value, so a provider must be
        // assigned before any line that passes it on; contextProvider comes first because the
        // cache, HTTP client, session store, alarm scheduler and login validator depend on it.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(androidModule));
        this.gsonProvider = DoubleCheck.provider(com.talbenor.futfolio.data.components.network.GsonProvider.create(networkModule));
        // Supplies the Cache from networkModule and the context; the cached OkHttpClient on the
        // next line is built on it.
        this.cacheProvider = DoubleCheck.provider(com.talbenor.futfolio.data.components.network.OkHttpClientProvider.create(networkModule, this.contextProvider));
        this.okHttpClientProvider = DoubleCheck.provider(HttpClientProvider.create(networkModule, this.cacheProvider, this.contextProvider));
        // Retrofit combines the shared Gson and OkHttpClient, and apiServiceProvider then builds
        // the Api service from that one Retrofit.
        this.retrofitProvider = DoubleCheck.provider(com.talbenor.futfolio.data.components.network.RetrofitProvider.create(networkModule, this.gsonProvider, this.okHttpClientProvider));
        this.apiServiceProvider = DoubleCheck.provider(com.talbenor.futfolio.data.components.network.ApiServiceProvider.create(networkModule, this.retrofitProvider));
        // Not wrapped in DoubleCheck, unlike its neighbours; its only reader in this component is
        // RepositoryFactory on the next line.
        this.eventMapperProvider = EventMapper_Factory.create(ScoreMapper_Factory.create());
        // The repository is reachable here only through futfolioApiProvider, which is cached, so
        // no use case reads it directly.
        this.remoteRepositoryProvider = RepositoryFactory.create(this.apiServiceProvider, ResponseMapper_Factory.create(), UserMapper_Factory.create(), AuthTokenMapper_Factory.create(), CredentialsMapper_Factory.create(), RefreshMapper_Factory.create(), this.eventMapperProvider, ScoreMapper_Factory.create());
        this.futfolioApiProvider = DoubleCheck.provider(DomainProvider.create(networkModule, this.remoteRepositoryProvider));
        this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(androidModule));
        this.accountManagerProvider = DoubleCheck.provider(AccountManagerProvider.create(dataModule, this.applicationProvider));
        // Left uncached; within this component only the cached sessionStoreProvider reads it.
        this.accountDataManagerProvider = AccountSourceFactory.create(this.accountManagerProvider);
        // Cached, so every use case across all view models shares one SessionStore built from the
        // context and the account data manager.
        this.sessionStoreProvider = DoubleCheck.provider(UseCaseProvider.create(dataModule, this.contextProvider, this.accountDataManagerProvider));
        this.matchAlarmSchedulerProvider = DoubleCheck.provider(ReminderProvider.create(this.contextProvider));
        this.loginValidatorProvider = DoubleCheck.provider(LoginViewModelProvider.create(this.contextProvider));
    }

    @Override
    public NavigationViewModel navigationViewModel() {
        // Each call returns a new view model; the LogOutUser passed here is separate from the one
        // built inside its UserUseCase.
        return new NavigationViewModel(this.contextProvider.get(), createUserUseCase(), createLogOutUser());
    }

    @Override
    public SplashViewModel splashViewModel() {
        // One SplashViewModel creates four ActiveTeamHolders, all through createInitUserAccount;
        // createHasUserAccount makes none.
        return new SplashViewModel(createHasUserAccount(), createInitUserAccount());
    }

    @Override
    public DashboardViewModel dashboardViewModel() {
        return new DashboardViewModel(this.contextProvider.get(), createGetRecentDashboardEvents(), createRecentScoreUseCase(), this.matchAlarmSchedulerProvider.get());
    }

    @Override
    public LoginViewModel loginViewModel() {
        // LoginValidator comes from a cached provider, while RegisterValidator and
        // AddScoreValidator below are created new for each view model.
        return new LoginViewModel(this.loginValidatorProvider.get(), createLogin());
    }

    @Override
    public ScoresViewModel scoresViewModel() {
        // Five use cases, each with its own auth helpers, share one FutfolioApi and SessionStore.
        return new ScoresViewModel(this.contextProvider.get(), createRecentEventsUseCase(), createGetEventById(), createPagerLoadUseCase(), createPagerUseCase(), createWeekEventsUseCase());
    }

    @Override
    public RegisterViewModel registerViewModel() {
        return new RegisterViewModel(new RegisterValidator(), createCreateUserAccount());
    }

    @Override
    public AddMatchViewModel addMatchViewModel() {
        return new AddMatchViewModel(createGetWeekEventForEvent());
    }

    @Override
    public ScoreViewModel scoreViewModel() {
        return new ScoreViewModel(createSubmitScore(), new AddScoreValidator());
    }

    @Override
    public ScoreDetailViewModel scoreDetailViewModel() {
        return new ScoreDetailViewModel(createScoreUseCase());
    }
}
