/*
 * Sends JSON POSTs on OkHttp's threads and reports each outcome through a main-looper handler. A
 * reply counts as success only when its status is 2xx and its body parses as a JSON object. A
 * non-2xx status, a body that is not an object, or a network failure all reach onError.
 */
package com.dalravex.cad.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** Posts JSON; the callbacks run on the main thread. */
object OkHttpUtils {
    interface HttpCallBack {
        fun onSuccess(data: JSONObject)
        fun onError(meg: String?)
    }

    private val client = OkHttpClient()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Returns the object itself, so getInstance().postJson(...) and OkHttpUtils.postJson(...) are
     * the same call.
     */
    fun getInstance() = this

    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val request = Request.Builder().url(url).post(json.toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read and the response closed before parsing, so the raw text can
                // still go to onError, e.g. a 500 reply's page; for an IOException onError gets
                // its message instead.
                val body = response.use { it.body!!.string() }
                val data = if (response.isSuccessful) runCatching { JSONObject(body) }.getOrNull() else null
                handler.post { if (data != null) callBack.onSuccess(data) else callBack.onError(body) }
            }
        })
    }
}
