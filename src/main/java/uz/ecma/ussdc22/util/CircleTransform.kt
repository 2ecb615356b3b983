/*
 * Glide bitmap transformation that crops an image to a centred square and paints it as an
 * anti-aliased circle on an ARGB_8888 bitmap. It reuses a bitmap from Glide's pool when one is
 * available. transform delegates the work to circleCrop, and updateDiskCacheKey feeds a fixed id
 * so that cached results of this transformation are kept apart from others.
 */
package uz.ecma.ussdc22.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.abs
import kotlin.math.min

class CircleTransform : BitmapTransformation() {
    private val ID = "com.bumptech.glide.transformations.FillSpace"
    private val ID_BYTES = ID.toByteArray(charset("UTF-8"))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The requested outWidth and outHeight are not used; the output size is always the
        // source's shorter side.
        return circleCrop(pool, toTransform)!!
    }

    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        // Centered square crop of the source, drawn as a circle
        val size = min(source.width, source.height)
        // The offsets centre the square: a 300x200 source gives size 200, x 50 and y 0.
        val x = abs(source.width - size) / 2
        val y = abs(source.height - size) / 2
        myLog("x: $x")
        myLog("y: $y")
        myLog("size: $size")

        val squared = Bitmap.createBitmap(source, x, y, size, size)

        var result: Bitmap? = pool.get(size, size, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(result!!)
        val paint = Paint()
        // CLAMP with a shader bitmap the same size as the canvas maps pixels one-to-one onto the
        // drawn circle.
        paint.shader = BitmapShader(
            squared,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        return result
    }
}
