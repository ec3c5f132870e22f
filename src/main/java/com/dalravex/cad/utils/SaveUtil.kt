/*
 * Stores the privacy agreement, login token, VIP flag and chosen conversion label in the cad
 * preferences file, giving false or an empty string when unset; apply updates memory at once and
 * disk later.
 */
package com.dalravex.cad.utils

import android.content.Context
import com.dalravex.cad.App

object SaveUtil {
    /**
     * Looked up on each use through App.context, which is lateinit, so App.onCreate must have run
     * first.
     */
    private val sp get() = App.context.getSharedPreferences("cad", Context.MODE_PRIVATE)

    fun getPrivate() = sp.getBoolean("private", false)
    fun setPrivate(agreed: Boolean) = sp.edit().putBoolean("private", agreed).apply()
    fun getToken() = sp.getString("token", "")
    fun setToken(token: String) = sp.edit().putString("token", token).apply()
    fun getVipType() = sp.getBoolean("vip", false)
    fun setVipType(vip: Boolean) = sp.edit().putBoolean("vip", vip).apply()
    fun getSdkType() = sp.getString("sdk", "")!!
    fun setSdkType(type: String) = sp.edit().putString("sdk", type).apply()
}
