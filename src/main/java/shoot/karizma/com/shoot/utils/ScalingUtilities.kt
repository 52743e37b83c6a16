/*
 * Scales a bitmap into a new ARGB_8888 bitmap sized from the source's aspect ratio and a target
 * box. FIT is the only logic, so the whole source is always kept, never cropped.
 */
package shoot.karizma.com.shoot.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

object ScalingUtilities {

    enum class ScalingLogic { FIT }

    /** FIT: the whole source, aspect ratio kept, scaled to fit inside dstWidth x dstHeight. */
    fun createScaledBitmap(src: Bitmap, dstWidth: Int, dstHeight: Int, logic: ScalingLogic): Bitmap {
        // Float division keeps the fraction: 400x200 gives 2.0.
        val srcAspect = src.width.toFloat() / src.height
        val dst = when (logic) {
            // For 400x200 into 100x100, 2.0 > 1.0, so width binds and the box is 100x50. Otherwise
            // height binds. toInt truncates, so a side can lose a pixel.
            ScalingLogic.FIT -> if (srcAspect > dstWidth.toFloat() / dstHeight) Rect(0, 0, dstWidth, (dstWidth / srcAspect).toInt())
            else Rect(0, 0, (dstHeight * srcAspect).toInt(), dstHeight)
        }
        val scaled = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888)
        // The whole source is stretched into dst, and FILTER_BITMAP_FLAG smooths the resampled
        // pixels.
        Canvas(scaled).drawBitmap(src, Rect(0, 0, src.width, src.height), dst, Paint(Paint.FILTER_BITMAP_FLAG))
        return scaled
    }
}
