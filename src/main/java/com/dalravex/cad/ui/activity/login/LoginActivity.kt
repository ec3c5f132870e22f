/*
 * Phone sign-in screen: the button trims the number, rejects an empty one with a message, and
 * otherwise posts it with app_id 157 to the login endpoint. On success the reply's token goes to
 * preferences, where later calls such as the VIP purchase read it; then home opens and this screen
 * closes. A failed call only shows a message.
 */
package com.dalravex.cad.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.dalravex.cad.R
import com.dalravex.cad.constant.ApiConfig
import com.dalravex.cad.ui.activity.home.HomeActivity
import com.dalravex.cad.utils.OkHttpUtils
import com.dalravex.cad.utils.SaveUtil
import com.dalravex.cad.utils.toast
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.login_btn).setOnClickListener { login() }
    }

    private fun login() {
        val phone = findViewById<EditText>(R.id.login_phone).text.toString().trim()
        if (phone.isEmpty()) {
            toast("请输入手机号")
            return
        }
        val json = JSONObject().put("phone", phone).put("app_id", 157).toString()
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLogin, json, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                // getJSONObject and getString throw a JSONException when data or token is absent,
                // because OkHttpUtils chose onSuccess before these keys are read.
                SaveUtil.setToken(data.getJSONObject("data").getString("token"))
                startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                finish()
            }

            override fun onError(meg: String?) {
                toast("登录失败")
            }
        })
    }
}
