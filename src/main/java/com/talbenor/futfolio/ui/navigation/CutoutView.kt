/*
 * Draws a solid bar with a half-circle notch in the middle of its top edge. The bar is painted
 * into an offscreen bitmap, and the notch is erased there with a CLEAR transfer mode. The bitmap
 * is then copied to the view, so the notch shows whatever lies behind it. updateCutout sets the
 * notch size and color and triggers a redraw.
 */
package com.talbenor.futfolio.ui.navigation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CutoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null

    private val cutoutRect = RectF()
    private val clipRect = Rect()
    private val fillPaint = Paint()
    private val clearPaint = Paint()
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    private var radius: Float = 100f
    private var spacing: Float = 20f
    private var color: Int = Color.BLACK

    /**
     * The notch radius is the FAB radius plus the spacing, which leaves that gap around the
     * button; e.g. 56 + 16 gives 72.
     */
    fun updateCutout(fabRadius: Float, cutoutSpacing: Float, newColor: Int) {
        radius = fabRadius + cutoutSpacing
        color = newColor
        spacing = cutoutSpacing
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilt on each resize so the bitmap always matches the view's size; a view with no area
        // has none to draw.
        bitmap = if (width <= 0 || height <= 0) null else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            canvas = Canvas(it)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // this.canvas draws into the bitmap, not onto the view. Both stay null while the view has
        // no area, so nothing is drawn then.
        val bitmapCanvas = this.canvas ?: return
        val bitmap = bitmap ?: return

        // draw background
        val centerX = width.toFloat() / 2
        // Repaints the bitmap's full area in the bar color each frame, so the notch is cut fresh
        // at the current radius.
        drawBackground(bitmapCanvas)

        // draw cutout
        clearPaint.color = Color.TRANSPARENT
        clearPaint.xfermode = clearXfermode
        cutoutRect.set(centerX - radius, 0f - radius, centerX + radius, 0f + radius)
        // The box is centered on the top edge. Sweeping 180 degrees clockwise from 0 covers its
        // lower half, so only that half-disc, which lies inside the view, is erased.
        bitmapCanvas.drawArc(cutoutRect, 360f, 180f, false, clearPaint)

        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    private fun drawBackground(canvas: Canvas) {
        fillPaint.color = color
        clipRect.set(0, 0, width, height)
        canvas.drawRect(clipRect, fillPaint)
    }
}
