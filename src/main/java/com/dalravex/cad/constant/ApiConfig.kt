/*
 * Builds every backend endpoint address by appending a path to one base URL.
 */
package com.dalravex.cad.constant

/** The base address is the setting api.base. */
object ApiConfig {
    /**
     * A getter, so each read sees the current api.base property; the tests set it anew for every
     * server they start.
     */
    private val BASE_URL get() = System.getProperty("api.base", "http://127.0.0.1:8080/")
    val requestOpenTime get() = BASE_URL + "app/openTime"
    val requestChannel get() = BASE_URL + "app/channel"
    val requestUserDetail get() = BASE_URL + "user/detail"
    val requestLogin get() = BASE_URL + "user/login"
    val requestPay get() = BASE_URL + "pay/order"
}
