package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.common.validation.MyInetAddressValidator;

/**
 * A {@link Factory Dagger Factory} class is generated for any {@link
 * Inject @Inject} constructor, {@link Module Module} {@link Provides provides}
 * or {@link Binds binds} method. The factory is used to construct and return an
 * object of the type.
 */
public final class HelperModule_ProvideMyInetAddressValidatorFactory implements Factory<MyInetAddressValidator> {

    private final HelperModule module;

    /**
     * There are no providers. The validator depends on the module alone, so the module must be
     * non-null.
     */
    public HelperModule_ProvideMyInetAddressValidatorFactory(HelperModule module){
        this.module = module;
    }

    public static HelperModule_ProvideMyInetAddressValidatorFactory create(HelperModule module){
        return new HelperModule_ProvideMyInetAddressValidatorFactory(module);
    }

    public static MyInetAddressValidator provideInstance(HelperModule module){
        return proxyProvideMyInetAddressValidator(module);
    }

    public static MyInetAddressValidator proxyProvideMyInetAddressValidator(HelperModule instance){
        // If the module returns null, this throws NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideMyInetAddressValidator(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call asks the module again, so this factory does not share instances.
     */
    @Override
    public MyInetAddressValidator get() {
        return provideInstance(module);
    }
}
