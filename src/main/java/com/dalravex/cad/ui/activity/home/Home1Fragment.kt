/*
 * Shows the home tab's conversion entries and routes each tap either to file selection or to the
 * VIP screen. Every handler checks SaveUtil.getVipType(). Members get a FileActivity intent with a
 * "file" extra for the source type and, for image outputs, an "img" extra naming the format, and
 * the conversion label is stored through SaveUtil.setSdkType. Non-members are sent to VipActivity.
 * initClick performs the same routing from a label string, gated behind an all-files storage
 * permission request.
 */
package com.dalravex.cad.ui.activity.home

import android.content.Intent
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.dalravex.cad.R
import com.dalravex.cad.base.BaseFragment
import com.dalravex.cad.bean.PublicBean
import com.dalravex.cad.ui.activity.VipActivity
import com.dalravex.cad.ui.activity.file.FileActivity
import com.dalravex.cad.ui.adapter.FunctionAdapter
import com.dalravex.cad.utils.SaveUtil
import com.dalravex.cad.utils.toast

class Home1Fragment : BaseFragment() {
    companion object {
        /**
         * Takes no arguments, so a new fragment carries no state.
         */
        fun newInstance(): Home1Fragment {
            return Home1Fragment()
        }
    }

    private var intent: Intent? = null
    private var num = 0
    private val recommendList = mutableListOf<PublicBean>()
    private val otherList = mutableListOf<PublicBean>()
    private val pdfList = mutableListOf<PublicBean>()
    private val fileList = mutableListOf<PublicBean>()
    private val ImgList = mutableListOf<PublicBean>()
    private val CadList = mutableListOf<PublicBean>()
    private val bookList = mutableListOf<PublicBean>()
    private val compressList = mutableListOf<PublicBean>()
    private val list = mutableListOf<PublicBean>()
    private var recommendAdapter = FunctionAdapter()

    private var path = ""
    private var flag = true

    override fun layoutId(): Int {
        return R.layout.layout_home_1
    }

    override fun start() {}
    override fun initView() {
        // Cards 1 to 4 differ only in the "img" value and the label: bmp, jpg, wmf and png.
        // Members get FileActivity with file "cad" plus that format. The label is saved after
        // startActivity and only on the member path.
        requireView().findViewById<CardView>(R.id.functionLayout1).setOnClickListener {
            if (SaveUtil.getVipType()) {
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                intent.putExtra("img", "bmp")
                startActivity(intent)
                SaveUtil.setSdkType("CAD转BMP")
            } else {
                startActivity(Intent(activity, VipActivity::class.java))
            }
        }

        requireView().findViewById<CardView>(R.id.functionLayout2).setOnClickListener {
            if (SaveUtil.getVipType()) {
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                intent.putExtra("img", "jpg")
                startActivity(intent)
                SaveUtil.setSdkType("CAD转JPG")
            } else {
                startActivity(Intent(activity, VipActivity::class.java))
            }
        }

        requireView().findViewById<CardView>(R.id.functionLayout3).setOnClickListener {
            if (SaveUtil.getVipType()) {
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                intent.putExtra("img", "wmf")
                startActivity(intent)
                SaveUtil.setSdkType("CAD转WMF")
            } else {
                startActivity(Intent(activity, VipActivity::class.java))
            }
        }
        requireView().findViewById<CardView>(R.id.functionLayout4).setOnClickListener {
            if (SaveUtil.getVipType()) {
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                intent.putExtra("img", "png")
                startActivity(intent)
                SaveUtil.setSdkType("CAD转PNG")
            } else {
                startActivity(Intent(activity, VipActivity::class.java))
            }
        }
        // This card sends only file "cad", with no "img" extra, and saves the DWF label.
        requireView().findViewById<CardView>(R.id.functionLayout6).setOnClickListener {
            if (SaveUtil.getVipType()) {
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
                SaveUtil.setSdkType("CAD转DWF")
            } else {
                startActivity(Intent(activity, VipActivity::class.java))
            }
        }
        requireView().findViewById<ImageView>(R.id.home_top10).setOnClickListener {
            // Unlike the cards, this entry saves its label before the membership check, so the
            // label is stored even when the user is sent to VipActivity.
            SaveUtil.setSdkType("CAD版本转换")
            if (SaveUtil.getVipType()) {
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
            } else {
                startActivity(Intent(activity, VipActivity::class.java))
            }
        }

    }

    override fun initData() {}

    /**
     * Maps a conversion label to FileActivity extras after requesting MANAGE_EXTERNAL_STORAGE
     * through XXPermissions. The label must match a when branch exactly to get any extras.
     */
    private fun initClick(content: String) {
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // Nothing happens unless every requested permission is granted; a partial
                    // grant leaves the user on this screen with no message.
                    if (all) {
                        if (SaveUtil.getVipType()) {
                            val intent = Intent(activity, FileActivity::class.java)
                            // The PDF and DWF labels both set only file "cad", and "PDF转CAD" sets
                            // file "pdf". A label matching no branch still starts FileActivity
                            // with no extras and is still saved.
                            when (content) {
                                "CAD转BMP" -> {
                                    intent.putExtra("file", "cad")
                                    intent.putExtra("img", "bmp")
                                }
                                "CAD转PDF" -> {
                                    intent.putExtra("file", "cad")
                                }
                                "CAD转DWF" -> {
                                    intent.putExtra("file", "cad")
                                }
                                "CAD转PNG" -> {
                                    intent.putExtra("file", "cad")
                                    intent.putExtra("img", "png")
                                }
                                "CAD转JPG" -> {
                                    intent.putExtra("file", "cad")
                                    intent.putExtra("img", "jpg")
                                }
                                "CAD转WMF" -> {
                                    intent.putExtra("file", "cad")
                                    intent.putExtra("img", "wmf")
                                }
                                "PDF转CAD" -> {
                                    intent.putExtra("file", "pdf")
                                }
                            }
                            startActivity(intent)
                            // The label is stored only for members and only after FileActivity has
                            // been started.
                            SaveUtil.setSdkType(content)
                        } else {
                            val intent = Intent(activity, VipActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // Both branches show the same toast. Only a permanent denial also opens the
                    // system permission settings page, because the system will no longer prompt
                    // for that permission.
                    if (never) {
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面

                        toast("请打开存储权限")
                        XXPermissions.startPermissionActivity(activity, permissions)
                    } else {
                        toast("请打开存储权限")
                    }
                }
            })
    }

}
