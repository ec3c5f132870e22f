/*
 * Chains calls on one AlertDialog.Builder: builder() sets the agreement message, the listener
 * setters add the agree and decline buttons, and show() creates and shows the dialog, so
 * everything must be set before show.
 */
package com.dalravex.cad.ui.view

import android.app.AlertDialog
import android.content.Context

class ServiceDialog(context: Context) {
    interface OnClickItemListener { fun onItemClick() }

    interface OnCancelClickListener { fun onCancelClick() }

    private val builder = AlertDialog.Builder(context)

    fun builder() = apply {
        builder.setMessage("请阅读并同意《用户协议》和《隐私政策》。")
    }

    fun setOnClickItemListener(listener: OnClickItemListener) = apply { builder.setPositiveButton("同意") { _, _ -> listener.onItemClick() } }

    fun setOnCancelListener(listener: OnCancelClickListener) = apply { builder.setNegativeButton("不同意") { _, _ -> listener.onCancelClick() } }

    fun show() = builder.show()
}
