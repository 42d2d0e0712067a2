package com.prinovik.base

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

class ZentalioApp : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // Installs multidex support so classes kept in secondary dex files can be loaded before the
        // app starts.
        MultiDex.install(this);
    }


}
