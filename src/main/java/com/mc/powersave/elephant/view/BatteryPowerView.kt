/*
 * Draws a battery-style gauge. The background bitmap acts as a mask, and a coloured bar fills it
 * from the left up to progress percent, with the percentage text and a label icon centred on top.
 * The property setters repaint or update paint state. onMeasure sizes the view to the background
 * bitmap unless the parent gives an exact size. onDraw composites everything in an offscreen
 * layer.
 */
package com.mc.powersave.elephant.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.mc.powersave.elephant.R

class BatteryPowerView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) :
    View(context, attributeSet, defStyleAttr) {
    /**
     * Percent of the width to fill, used as given without clamping; with width 200 and progress 50
     * the bar ends at 100.
     */
    var progress: Int = 50
        set(value) {
            field = value
            invalidate()
        }

    var bgBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.yx_bg_battery_power)
        set(value) {
            field = value
            invalidate()
        }

    var labelBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.iv_battery_label)
        set(value) {
            field = value
            invalidate()
        }

    var textColor: Int = Color.parseColor("#ffffff")
        set(value) {
            field = value
            this.textPaint.color = value
        }

    var progressColor: Int = Color.parseColor("#FF38DE64")
        set(value) {
            field = value
            this.progressPaint.color = value
        }

    private val progressPaint = Paint()
    private val textPaint = Paint()
    private val textBaseline: Float
    /**
     * Reused on each draw and set on progressPaint only for the bar, so the bar keeps its colour
     * only where the background bitmap is already opaque.
     */
    private var srcInXfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    init {
        progressPaint.color = Color.parseColor("#FF38DE64")
        progressPaint.style = Paint.Style.FILL
        progressPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#ffffff")
        textPaint.isAntiAlias = true
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 25f, resources.displayMetrics
        )
        val fontMetrics = textPaint.fontMetrics
        // Offset from the vertical centre to the baseline that centres the glyph box. With ascent
        // -20 and descent 6 it is 26 / 2 - 6 = 7, so the text spans centre - 13 to centre + 13. It
        // is computed once, for the 25sp size.
        textBaseline =
            (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var mWidthMeasureSpec = widthMeasureSpec
        var mHeightMeasureSpec = heightMeasureSpec
        val widthMode = MeasureSpec.getMode(mWidthMeasureSpec)
        val heightMode = MeasureSpec.getMode(mHeightMeasureSpec)

        //宽高按图片原始宽高设置
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            mWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(bgBitmap.width, MeasureSpec.EXACTLY)
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            mHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(bgBitmap.height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The offscreen layer limits SRC_IN to what this view draws; without it the bar would be
        // masked against whatever lies beneath the view. From Android P the overload without flags
        // is used.
        val sc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        } else {
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        }

        canvas.drawBitmap(bgBitmap, 0f, 0f, progressPaint)
        progressPaint.xfermode = srcInXfermode

        canvas.drawRect(
            0f, 0f, width * progress / 100f, height.toFloat(), progressPaint
        )
        // Cleared so the label bitmap, drawn later with the same paint, is not masked as well.
        progressPaint.xfermode = null

        val text = "$progress%"
        val textWidth = textPaint.measureText(text)
        // The text is shifted right by half the label width. With width 300, text 60 and label 40
        // it starts at 120 + 20 = 140, right where the label ends.
        canvas.drawText(
            text, (width - textWidth) / 2 + labelBitmap.width / 2, height / 2f + textBaseline, textPaint
        )
        // The label sits just left of the text, the pair centred together. Example: width 300, text
        // width 60 and label width 40 give a label left edge of 120 - 20 = 100.
        val labelLeft = (width - textWidth) / 2 - (labelBitmap.width / 2f)
        canvas.drawBitmap(labelBitmap, labelLeft, height / 2f - labelBitmap.height / 2, progressPaint)
        // Composites the layer, bar and all, back onto the view's canvas.
        canvas.restoreToCount(sc)
    }

}
