/*
 * A Dagger factory that builds a new MatchAlarmScheduler on every get() call. It passes in a
 * Context taken from the injected provider at that moment, not when the factory is built.
 */
package com.talbenor.futfolio.ui.shared.utils.reminder;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ReminderProvider implements Factory<MatchAlarmScheduler> {
  private final Provider<Context> contextProvider;

  public ReminderProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MatchAlarmScheduler get() {
    return createReminder();
  }

  public MatchAlarmScheduler createReminder() {
    // The Context is fetched here, on each call, so building the factory never calls the provider.
    return new MatchAlarmScheduler(contextProvider.get());
  }

  public static ReminderProvider create(Provider<Context> contextProvider) {
    return new ReminderProvider(contextProvider);
  }
}
