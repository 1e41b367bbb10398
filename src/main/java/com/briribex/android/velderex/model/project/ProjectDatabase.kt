package com.briribex.android.velderex.model.project

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.project.data.ProjectDao

/**
 * Room generates the implementation of this class and of projectDao().
 */
abstract class ProjectDatabase : RoomDatabase() {
    abstract fun projectDao(): ProjectDao

    companion object {
        /**
         * The app's one database file. Its DAO calls may run on the main thread, as the screens
         * and the repository make them.
         */
        fun create(context: Context): ProjectDatabase =
            Room.databaseBuilder(context, ProjectDatabase::class.java, "project_database")
                .allowMainThreadQueries()
                .build()
    }
}
