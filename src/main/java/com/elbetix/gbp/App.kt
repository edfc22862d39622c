/*
 * Builds the shared Room database into database and initializes Fresco once when the process
 * starts.
 */
package com.elbetix.gbp

import android.app.Application
import androidx.room.Room
import com.facebook.drawee.backends.pipeline.Fresco
import com.elbetix.gbp.services.database.Database

class App : Application() {

    companion object {
        /**
         * Reading it before onCreate runs throws, since lateinit has no value yet.
         */
        lateinit var database: Database
    }

    override fun onCreate() {
        super.onCreate()
        database =
            Room.databaseBuilder(this, Database::class.java, "gbp-database").allowMainThreadQueries()
        .build()
        Fresco.initialize(this)
    }
}
