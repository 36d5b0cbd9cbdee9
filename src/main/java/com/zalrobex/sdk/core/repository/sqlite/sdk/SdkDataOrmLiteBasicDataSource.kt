/*
 * Ties `OrmLiteBasicDataSource` to the helper from
 * `SdkDatabaseHelper.Companion.getInstance(context)`, so subclasses supply only a context and an
 * entity class.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk

import android.content.Context
import com.zalrobex.sdk.core.database.sdk.SdkDatabaseHelper
import com.zalrobex.sdk.core.repository.sqlite.OrmLiteBasicDataSource

abstract class SdkDataOrmLiteBasicDataSource<RAW> constructor(
    context: Context,
    typeParameterClass: Class<RAW>
) : OrmLiteBasicDataSource<RAW>(typeParameterClass, SdkDatabaseHelper.Companion.getInstance(context))
