package com.galbevo.commonbase.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import app.util.ToastUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a downloaded image as a JPEG in the device's Pictures folder, makes it known to the gallery and says whether
 * it worked; callable from the thread that downloaded it.
 */
object ImageSaver {

    fun saveImage(file: File, context: Context) {
        val saved = try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            val image = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(image).use { BitmapFactory.decodeFile(file.path).compress(Bitmap.CompressFormat.JPEG, 100, it) }
            MediaScannerConnection.scanFile(context, arrayOf(image.path), null, null)
            true
        } catch (e: Exception) {
            false
        }
        Handler(Looper.getMainLooper()).post { ToastUtils.show(if (saved) "保存成功" else "保存失败") }
    }
}
