/*
 * Lists every file under external storage whose extension belongs to the kind named by the file
 * extra. Tapping one converts it with CadConverter and shows the new file's name. Only the kind
 * cad is mapped, to dwg and dxf, so any other or missing value gives an empty list and the
 * not-found message.
 */
package com.dalravex.cad.ui.activity.file

import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import cadsdk.CadConverter
import com.dalravex.cad.R
import com.dalravex.cad.utils.SaveUtil
import com.dalravex.cad.utils.toast

class FileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file)
        val extensions = mapOf("cad" to listOf("dwg", "dxf"))[intent.getStringExtra("file")].orEmpty()
        // walk descends into subfolders, and extensions are lowercased before the check, so A.DWG
        // matches too.
        val files = Environment.getExternalStorageDirectory().walk().filter { it.isFile && it.extension.lowercase() in extensions }.toList()
        if (files.isEmpty()) toast("没有找到文件")
        val list = findViewById<ListView>(R.id.file_list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, files.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            // Without "img" the saved label names the target; CAD版本转换 names none: a new .dwg.
            val target = intent.getStringExtra("img") ?: SaveUtil.getSdkType().substringAfter("CAD转", "dwg").lowercase()
            toast("已转换：" + CadConverter.convert(files[position], target).name)
        }
    }
}
