package io.vallelin.networkmodule.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.utils.EncoderHelper;

import javax.inject.Provider;

/**
 * A {@link Factory Dagger Factory} class is generated for any {@link
 * Inject @Inject} constructor, {@link Module Module} {@link Provides provides}
 * or {@link Binds binds} method. The factory is used to construct and return an
 * object of the type.
 */
public final class HelperModule_ProvideEncoderHelperFactory implements Factory<EncoderHelper> {

    private final HelperModule module;
    /**
     * Resolved again on every get(), so the helper receives whatever Gson the provider yields at
     * that moment.
     */
    private final Provider<Gson> gsonProvider;

    public HelperModule_ProvideEncoderHelperFactory(HelperModule module,
                                                    Provider<Gson> gsonProvider){
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    public static HelperModule_ProvideEncoderHelperFactory create(HelperModule module,
                                                                  Provider<Gson> gsonProvider){
        return new HelperModule_ProvideEncoderHelperFactory(module, gsonProvider);
    }

    public static EncoderHelper provideInstance(HelperModule module,
                                                Provider<Gson> gsonProvider){
        return proxyProvideEncoderHelper(module, gsonProvider.get());
    }

    public static EncoderHelper proxyProvideEncoderHelper(HelperModule instance, Gson gson){
        // If the module returns null, this throws NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideEncoderHelper(gson),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Nothing is cached. Each call builds the helper anew through the module and the Gson
     * provider.
     */
    @Override
    public EncoderHelper get() {
        return provideInstance(module, gsonProvider);
    }
}
