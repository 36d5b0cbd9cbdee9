package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao

/**
 * Data access object for the signals seen during scan runs (signal).
 */
@Dao
interface SignalDao
