/*
 * Supplies a Device from LibraryModule.provideDevice. It calls the module on every get() and keeps
 * nothing between calls.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.data.Device;

public final class LibraryModule_ProvideDeviceFactory implements Factory<Device> {
  private final LibraryModule module;

  public LibraryModule_ProvideDeviceFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public Device get() {
    return provideInstance(module);
  }

  public static LibraryModule_ProvideDeviceFactory create(LibraryModule module) {
    return new LibraryModule_ProvideDeviceFactory(module);
  }

  public static Device provideInstance(LibraryModule module) {
    return proxyProvideDevice(module);
  }

  public static Device proxyProvideDevice(LibraryModule instance) {
    // A null Device throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideDevice(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
