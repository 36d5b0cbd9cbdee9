package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao

/**
 * Data access object for the known beacons (bcn_known).
 */
@Dao
interface BcnKnownDao
