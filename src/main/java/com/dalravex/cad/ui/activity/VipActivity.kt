/*
 * Screen for buying VIP: the buy button posts the saved token to the pay endpoint. Only a reply
 * with data.paid true stores the VIP flag, shows a success message and closes the screen. Any
 * other reply, or a failed call, leaves the screen open with a message.
 */
package com.dalravex.cad.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalravex.cad.R
import com.dalravex.cad.constant.ApiConfig
import com.dalravex.cad.ui.activity.home.HomeActivity
import com.dalravex.cad.utils.OkHttpUtils
import com.dalravex.cad.utils.SaveUtil
import com.dalravex.cad.utils.toast
import org.json.JSONObject

/** Opened with login=login, closing it opens home. */
class VipActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)
        findViewById<View>(R.id.vip_buy).setOnClickListener { buy() }
    }

    private fun buy() {
        val json = JSONObject().put("token", SaveUtil.getToken()).toString()
        OkHttpUtils.getInstance().postJson(ApiConfig.requestPay, json, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                // A missing data object, a missing paid key and paid false all count as unpaid;
                // toast returns Unit, so return toast(...) just shows the message and exits.
                if (data.optJSONObject("data")?.optBoolean("paid") != true) return toast("支付未完成")
                SaveUtil.setVipType(true)
                toast("开通成功")
                finish()
            }

            override fun onError(meg: String?) {
                toast("支付失败")
            }
        })
    }

    override fun finish() {
        if (intent.getStringExtra("login") == "login") startActivity(Intent(this, HomeActivity::class.java))
        super.finish()
    }
}
