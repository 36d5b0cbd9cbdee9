package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

/**
 * A {@link Factory Dagger Factory} class is generated for any {@link
 * Inject @Inject} constructor, {@link Module Module} {@link Provides provides}
 * or {@link Binds binds} method. The factory is used to construct and return an
 * object of the type.
 */
public final class DataUsageModule_ProvideHeaderMapFactory
    implements Factory<Map<String, String>> {

    /**
     * The module every get() calls through. It must be non-null, or the first get() fails with
     * NullPointerException.
     */
    private final DataUsageModule module;

    public DataUsageModule_ProvideHeaderMapFactory(DataUsageModule module){
        this.module = module;
    }

    public static DataUsageModule_ProvideHeaderMapFactory create(DataUsageModule module){
        return new DataUsageModule_ProvideHeaderMapFactory(module);
    }

    public static Map<String, String> provideInstance(DataUsageModule module){
        return proxyProvideHeaderMap(module);
    }

    public static Map<String, String> proxyProvideHeaderMap(DataUsageModule instance){
        // If the module returns null, this throws NullPointerException with this message, so
        // injection sites never receive a null map.
        return Preconditions.checkNotNull(instance.provideHeaderMap(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Nothing is cached here. Each call asks the module again, so whether callers share one map
     * depends on the module alone.
     */
    @Override
    public Map<String, String> get() {
        return provideInstance(module);
    }
}
