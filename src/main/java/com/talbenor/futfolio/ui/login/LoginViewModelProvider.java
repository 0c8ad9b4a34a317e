/*
 * A Dagger factory that builds a new LoginValidator on every get() call. It passes in a Context
 * taken from the injected provider at that moment, not when the factory is built.
 */
package com.talbenor.futfolio.ui.login;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginViewModelProvider implements Factory<LoginValidator> {
  private final Provider<Context> contextProvider;

  public LoginViewModelProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoginValidator get() {
    return createLoginValidator();
  }

  public LoginValidator createLoginValidator() {
    // The Context is fetched here, on each call, so building the factory never calls the provider.
    return new LoginValidator(contextProvider.get());
  }

  public static LoginViewModelProvider create(Provider<Context> contextProvider) {
    return new LoginViewModelProvider(contextProvider);
  }
}
