package com.solvilix.broward

import android.os.Bundle
import com.prinovik.splash.SplashActivity

class Splash : SplashActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // R lives in com.zentalio.broward, not this package, so it is fully qualified.
    setContentView(com.zentalio.broward.R.layout.activity_splash)
  }
}
