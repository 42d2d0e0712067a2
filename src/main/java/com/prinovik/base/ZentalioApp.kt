package com.prinovik.base

import android.app.Application
import androidx.multidex.MultiDex

class ZentalioApp : Application() {

    override fun onCreate() {
        super.onCreate()

        // Installs multidex support so classes kept in secondary dex files can be loaded once the
        // app starts.
        MultiDex.install(this);
    }


}
