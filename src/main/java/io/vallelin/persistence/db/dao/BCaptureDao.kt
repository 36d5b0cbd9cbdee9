package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao

/**
 * Data access object for the beacon captures (bcapture).
 */
@Dao
interface BCaptureDao
