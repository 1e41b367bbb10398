/*
 * Declares an abstract Room database type with no DAO accessors.
 */
package com.briribex.common.log

import androidx.room.RoomDatabase

abstract class LogStoreDatabase : RoomDatabase()
