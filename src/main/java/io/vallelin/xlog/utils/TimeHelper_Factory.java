/*
 * Factory for TimeHelper with no dependencies; create always returns one shared factory instance,
 * but each get call builds a new TimeHelper.
 */
package io.vallelin.xlog.utils;

import dagger.internal.Factory;

public final class TimeHelper_Factory implements Factory<TimeHelper> {
  private static final TimeHelper_Factory INSTANCE = new TimeHelper_Factory();

  @Override
  public TimeHelper get() {
    return provideInstance();
  }

  public static TimeHelper_Factory create() {
    return INSTANCE;
  }

  public static TimeHelper newTimeHelper() {
    return new TimeHelper();
  }

  public static TimeHelper provideInstance() {
    return new TimeHelper();
  }
}
