/*
 * Runs the app's launch sequence. It asks the server how long the splash should stay, waits that
 * long on a Handler, then decides where the user goes. Routing first requires accepting the
 * service dialog, then a saved token, then a channel lookup. The first channel entry's status
 * decides between going straight home and checking user details, which may open the VIP purchase
 * screen. Each route that leaves ends with finish(), so the splash is not kept on the back stack
 * once another activity starts.
 */
package com.dalravex.cad.ui.activity.guide

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.dalravex.cad.R
import com.dalravex.cad.bean.ChannelBean
import com.dalravex.cad.bean.UserDetailBean
import com.dalravex.cad.bean.VipSetBean
import com.dalravex.cad.constant.ApiConfig
import com.dalravex.cad.ui.activity.VipActivity
import com.dalravex.cad.ui.activity.home.HomeActivity
import com.dalravex.cad.ui.activity.login.LoginActivity
import com.dalravex.cad.ui.view.ServiceDialog
import com.dalravex.cad.utils.APKVersionCodeUtils
import com.dalravex.cad.utils.Logger
import com.dalravex.cad.utils.OkHttpUtils
import com.dalravex.cad.utils.SaveUtil
import com.dalravex.cad.utils.isNotNull
import org.json.JSONObject

class SplashActivity: AppCompatActivity() {
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        getTime()
    }
    override fun onDestroy() {
        // Dropping every pending callback stops a delayed checkServicePrivate from showing a
        // dialog or starting activities after the splash is gone, for example when the user backs
        // out during the wait.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    /**
     * Posts app_id 157 to the open-time endpoint. Success and failure both end in a single delayed
     * call to checkServicePrivate.
     */
    private fun getTime(){
        val json = JSONObject()
        json.put("app_id", 157)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOpenTime, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("","getTime++++++++++++++++++++++"+data)
                val response = Gson().fromJson<VipSetBean.DataBeanX>(data.toString(), VipSetBean.DataBeanX::class.java)
                var openTime = 3000
                if (response.data!=null){
                    // open_time is treated as seconds and scaled to milliseconds, so open_time 2
                    // gives a 2000 ms wait. When the response has no data block, the 3000 ms
                    // default is kept.
                    openTime =  response.data.open_time!!*1000
                }
                handler.postDelayed({
                    checkServicePrivate()
                }, openTime.toLong())
            }
            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                // A failed request falls back to the same 3000 ms wait, so launch still proceeds.
                intentTime()
            }
        })

    }
    private fun intentTime(){
        handler.postDelayed({
            checkServicePrivate()
        }, 3000)
    }

    /**
     * Consent comes first: until SaveUtil.getPrivate() returns true, the dialog is shown instead
     * of any token check.
     */
    private fun checkServicePrivate(){
        if (!SaveUtil.getPrivate()){
            ServiceDialog(this)
                .builder()
                .setOnClickItemListener(object : ServiceDialog.OnClickItemListener {
                    override fun onItemClick() {
                        // The flag is saved before leaving, so later launches skip the dialog. A
                        // user who has just accepted always goes to login, even if a token is
                        // already saved.
                        SaveUtil.setPrivate(true)
                        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                        finish()
                    }
                })
                .setOnCancelListener(object : ServiceDialog.OnCancelClickListener {
                    override fun onCancelClick() {
                        // Declining closes the splash without saving the flag, so the dialog
                        // appears again on the next launch.
                        finish()
                    }
                })
                .show()
        }else{
            // A saved token that fails isNotNull sends the user to login, because both later
            // requests send that token.
            if (!SaveUtil.getToken().isNotNull()) {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }else{
                requestChannel()
            }
        }
    }
    private fun gotoHome(){
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
    /**
     * maxLoginNum is the statusNum taken from the channel response and acts as the login-count
     * limit for showing the VIP screen.
     */
    private fun requestUserDetail(maxLoginNum : Int){
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        Logger.d("test","用户详情 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail,json.toString(),object: OkHttpUtils.HttpCallBack{
            override fun onSuccess(data: JSONObject) {
                Logger.d("test","用户详情+++++++++++++++ data:$data")
                val response = Gson().fromJson<UserDetailBean>(data.toString(), UserDetailBean::class.java)
                // Missing user data, like a failed request, never blocks entry: the user goes
                // home.
                if (response.data==null){
                    startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                    finish()
                    return
                }
                //判断登录次数后开通会员选择套餐
                if (response.data.member_time==null&&response.data.login_num.toInt() <= maxLoginNum && !response.data.is_tourist.equals("1")){
                    startActivity(Intent(this@SplashActivity, VipActivity::class.java).putExtra("login", "login"))
                    finish()
                }else{
                    startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                    finish()
                }
            }
            override fun onError(meg: String?) {
                startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                finish()
            }
        })
    }
    /**
     * Sends the token, app_id 157 and the build flavor code. Only the first element of the
     * returned data list is inspected.
     */
    private fun requestChannel() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
            .put("app_id", 157)
            .put("code", APKVersionCodeUtils.getFlavor())
        Logger.d("test","获取支付信息+++++ json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test","获取支付信息+++++ data:$data")
                val response = Gson().fromJson<ChannelBean>(data.toString(), ChannelBean::class.java)
                if (response.data!=null){
                    // Status -1 goes home directly. Status 1 passes statusNum to
                    // requestUserDetail, and that call is skipped when statusNum is null.
                    when (response.data[0].status) {
                        -1 -> {
                            startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                            finish()
                        }
                        1 -> {
                            response.data[0].statusNum?.let { requestUserDetail(it) }
                        }
                    }
                }else{
                    // A response without data goes home, the same as a failed request below.
                    startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                    finish()
                }
            }

            override fun onError(meg: String?) {
                startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                finish()
            }
        })
    }
}
