/*
 * Binds user-table ORMLite data sources to the helper from
 * UserDatabaseHelper.getInstance(context), passing each subclass's row class to
 * OrmLiteBasicDataSource.
 */
package com.zalrobex.sdk.core.repository.sqlite.user

import android.content.Context
import com.zalrobex.sdk.core.database.user.UserDatabaseHelper
import com.zalrobex.sdk.core.repository.sqlite.OrmLiteBasicDataSource

abstract class UserOrmLiteBasicDataSource<RAW : Any>(context: Context, typeParameterClass: Class<RAW>) :
    OrmLiteBasicDataSource<RAW>(typeParameterClass, UserDatabaseHelper.getInstance(context))
