/*
 * Reply shapes for channel status, user details and a VIP open time; most fields are nullable.
 */
package com.dalravex.cad.bean

class ChannelBean(val data: List<DataBean>?) {
    class DataBean(val status: Int, val statusNum: Int?)
}

class UserDetailBean(val data: DataBean?) {
    class DataBean(val member_time: String?, val login_num: String, val is_tourist: String?)
}

class VipSetBean {
    class DataBeanX(val data: DataBean?) {
        class DataBean(val open_time: Int?)
    }
}

class PublicBean
