/*
 * Runs compress on an RxJava io thread and delivers the new path on the main thread. The listener
 * is read only at delivery, so it can be set any time before the work finishes.
 */
package com.selmevik.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

// Compresses a picked photo off the main thread into a new JPEG in the cache and hands back its path.
class ImageCompressTask(private val context: Context) {
    private var compressionListener: CompressionListener? = null

    interface CompressionListener {
        fun onCompressed(compressionImagePath: String)
    }

    fun setCompressionListener(listener: CompressionListener) {
        compressionListener = listener
    }

    /**
     * A null path throws inside the callable. That failure, like a failed decode or write, reaches
     * the empty error handler, and the listener is not called.
     */
    fun execute(path: String?) {
        Single.fromCallable { compress(path!!) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ compressionListener?.onCompressed(it) }, {})
    }

    private fun compress(path: String): String {
        val bitmap = BitmapFactory.decodeFile(path)
        // Caps the longest side at MAX_SIDE. For example, 4000x3000 gives scale 0.256 and becomes
        // 1024x768, while 800x600 keeps scale 1 and its size.
        val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
        // maxOf(1, ...) keeps each side at least one pixel: 5000x2 becomes 1024x1 instead of zero
        // height.
        val scaled = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
        val file = File(context.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return file.absolutePath
    }

    private companion object {
        const val MAX_SIDE = 1024
        const val QUALITY = 80
    }
}
