/*
 * Provides a singleton EncoderHelper built on the shared Gson, and an input-address validator.
 */
package io.vallelin.networkmodule.dagger.module

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.vallelin.common.validation.MyInetAddressValidator
import io.vallelin.networkmodule.utils.EncoderHelper
import javax.inject.Singleton

/**
 * Dagger utility module.
 */
@Module
class HelperModule {

    @Provides
    @Singleton
    fun provideEncoderHelper(gson: Gson): EncoderHelper {
        return EncoderHelper(gson)
    }

    /**
     * Unscoped; each injection asks getInstance() for the validator.
     */
    @Provides
    fun provideMyInetAddressValidator(): MyInetAddressValidator {
        return MyInetAddressValidator.getInstance()
    }

}
