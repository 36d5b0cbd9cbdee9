package io.vallelin.locs.finder.db

import android.content.Context
import io.vallelin.locs.common.utils.tryCatchThrowable
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.IEntity
import io.vallelin.persistence.AppDatabase
import java.util.concurrent.TimeUnit

//entity to hold a single instance of access to the Database
internal class DatabaseEntity(context: Context) : IEntity<AppDatabase> {

    /**
     * Creates the shared database instance early; get() later looks it up through ContextProvider,
     * not this context.
     */
    init {
        AppDatabase.getInstance(context)
    }

    override fun get(): AppDatabase =
            AppDatabase.getInstance(ContextProvider.applicationContext)

    fun dbCleanup() {

        // A cleanup failure is caught so it does not abort EntityFinder.init. The cutoff is now
        // minus 604,800,000 ms (seven days).
        tryCatchThrowable {
            // removes work reports older than seven days
            get().workReportDao().deleteWorkReportsOlderThan(System.currentTimeMillis() - 7L * TimeUnit.DAYS.toMillis(1))
        }

    }

}
