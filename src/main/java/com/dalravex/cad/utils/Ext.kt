/*
 * Small extensions: a null-or-empty string check, and short toasts from a Context or from a
 * Fragment's activity.
 */
package com.dalravex.cad.utils

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun String?.isNotNull() = !isNullOrEmpty()

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

fun Fragment.toast(msg: String) = activity.toast(msg)
