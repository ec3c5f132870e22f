/*
 * Fills its window's content view with the fragment from Home1Fragment.newInstance(), committed
 * synchronously so it is in place when onCreate returns.
 */
package com.dalravex.cad.ui.activity.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentManager.beginTransaction().replace(android.R.id.content, Home1Fragment.newInstance()).commitNow()
    }
}
