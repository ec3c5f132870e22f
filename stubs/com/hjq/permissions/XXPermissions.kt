// Stand-in for a permission library no registry here serves: it answers from the permissions held.
package com.hjq.permissions

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment

object Permission {
    const val MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE"
}

interface OnPermissionCallback {
    fun onGranted(permissions: List<String>, all: Boolean)
    fun onDenied(permissions: List<String>, never: Boolean)
}

class XXPermissions(private val fragment: Fragment) {
    private val permissions = mutableListOf<String>()

    fun permission(permission: String) = apply { permissions += permission }

    /**
     * Only checks what is already held, unlike XXPermissions, which first asks the user for
     * missing permissions.
     */
    fun request(callback: OnPermissionCallback) {
        val denied = permissions.filter { fragment.activity.checkSelfPermission(it) != PERMISSION_GRANTED }
        if (denied.isEmpty()) callback.onGranted(permissions, true) else callback.onDenied(denied, false)
    }

    companion object {
        fun with(fragment: Fragment) = XXPermissions(fragment)

        fun startPermissionActivity(activity: Activity?, permissions: List<String>) =
            activity?.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
    }
}
