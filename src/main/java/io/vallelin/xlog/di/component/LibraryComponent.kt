/*
 * Singleton Dagger component built from LibraryModule: the builder must be given a Context and
 * ConfigSettings before build, these become injectable across the graph, such as into
 * RemoteConfig, and inject then fills an XLogger's fields.
 */
package io.vallelin.xlog.di.component

import android.content.Context

import dagger.BindsInstance
import dagger.Component

import io.vallelin.xlog.XLogger
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.di.module.LibraryModule

import javax.inject.Singleton

@Singleton
@Component(modules = [LibraryModule::class])
interface LibraryComponent {

    @Component.Builder
    interface Builder {
        fun build(): LibraryComponent
        @BindsInstance fun bindContext(context: Context): Builder
        @BindsInstance fun bindConfigSettings(configSettings: ConfigSettings): Builder
    }

    fun inject(xLogger: XLogger)

}
