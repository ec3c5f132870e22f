/*
 * Stores the Application in a static field at startup, giving SaveUtil a Context.
 */
package com.dalravex.cad

import android.app.Application
import android.content.Context

class App : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}
