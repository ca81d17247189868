package com.mc.powersave.elephant.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.sin

/**
 * A round tank filled with a wave up to value / maxValue of its height.
 */
class WaveProgress @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    var value: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var maxValue: Float = 100f
        set(value) {
            field = value
            invalidate()
        }

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#33FFFFFF")
    }

    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FF38DE64")
    }

    private val circlePath = Path()
    private val wavePath = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val size = minOf(w, h).toFloat()
        if (size <= 0f) return
        val left = paddingLeft + (w - size) / 2f
        val top = paddingTop + (h - size) / 2f
        val radius = size / 2f

        circlePath.reset()
        circlePath.addCircle(left + radius, top + radius, radius, Path.Direction.CW)
        canvas.drawPath(circlePath, bgPaint)

        // A maxValue of 0 or less shows an empty tank; the ratio is kept within 0..1.
        val ratio = if (maxValue > 0f) (value / maxValue).coerceIn(0f, 1f) else 0f
        if (ratio <= 0f) return
        val bottom = top + size
        val level = bottom - size * ratio
        val amplitude = size * 0.04f

        // One sine period across the tank, closed along the bottom and clipped to the circle.
        wavePath.reset()
        wavePath.moveTo(left, level)
        var x = 0f
        while (x <= size) {
            wavePath.lineTo(left + x, level + amplitude * sin(2 * PI * x / size).toFloat())
            x += 4f
        }
        wavePath.lineTo(left + size, bottom)
        wavePath.lineTo(left, bottom)
        wavePath.close()

        val sc = canvas.save()
        canvas.clipPath(circlePath)
        canvas.drawPath(wavePath, wavePaint)
        canvas.restoreToCount(sc)
    }
}
