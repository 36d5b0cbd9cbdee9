package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao

/**
 * Data access object for the batched locations (batch).
 */
@Dao
interface BatchDao
