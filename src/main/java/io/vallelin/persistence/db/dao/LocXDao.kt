package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao

/**
 * Data access object for the collected locations (locx).
 */
@Dao
interface LocXDao
