/*
 * Application class that places startup trace marks before and after super.onCreate, so later
 * marks can be measured against Hilt being ready.
 */
package com.ixlelio.app

import android.app.Application
import com.ixlelio.app.util.StartupTrace
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class IxleLioApp : Hilt_IxleLioApp() {
    override fun onCreate() {
        StartupTrace.begin("Application")
        StartupTrace.mark("Application.onCreate enter")
        super.onCreate()
        StartupTrace.mark("Application.onCreate after super (Hilt ready)")
    }
}
