package io.vallelin.locs.utils

import android.content.Context

import io.vallelin.locs.finder.EntityFinder

object GDPRUtils {

    @JvmStatic
    fun provideGDPRHelper(context: Context): GDPRHelper =
        GDPRHelper(context, EntityFinder.getNetworkService().optantsRepository)
}
