/*
 * Draws a single row of seven weekday labels, each centered in an equal-width column. The
 * constructor reads optional XML attributes for color, size and a dot-separated label string, then
 * builds the Paint from them, so readAttributes must run before initPaint. onMeasure uses fixed
 * scaled sizes when the parent gives only an upper bound.
 */
package com.mc.powersave.elephant.diary.calcore.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.diary.calcore.calendar.CalendarUtil

/**
 * 类描述：顶部星期View
 */
internal class WeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var paint: Paint? = null
    /**
     * Labels start on Sunday and are replaced only by a valid custom string.
     */
    private val weekDayLabels = arrayOf("日", "一", "二", "三", "四", "五", "六")
    /**
     * Starts as an sp value and is converted to pixels at the end of readAttributes.
     */
    private var textSize = 12
    private var textColor: Int = Color.parseColor("#383838")

    init {
        readAttributes(attrs)
        initPaint()
        setBackgroundColor(Color.parseColor("#F5F5F5"))
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.WeekView)
        val n = array.indexCount
        var weeks: String? = null
        for (i in 0 until n) {
            val attr = array.getIndex(i)
            if (attr == R.styleable.WeekView_week_text_color) {
                textColor = array.getColor(attr, textColor)
            } else if (attr == R.styleable.WeekView_week_text_size) {
                // Read as an integer, so the attribute must be a plain number, which is treated as
                // sp.
                textSize = array.getInteger(attr, textSize)
            } else if (attr == R.styleable.WeekView_week_texts) {
                weeks = array.getString(attr)
            }
        }
        array.recycle()
        // The custom string must split on "." into exactly seven parts, for example
        // "S.M.T.W.T.F.S"; any other count returns early and keeps the default labels.
        if (!TextUtils.isEmpty(weeks)) {
            val result = weeks!!.split(".").toTypedArray()
            if (result.size != 7) {
                return
            }
            System.arraycopy(result, 0, weekDayLabels, 0, 7)
        }
        textSize = CalendarUtil.spToPx(context, textSize)
    }

    private fun initPaint() {
        paint = Paint()
        paint!!.color = this.textColor
        paint!!.isAntiAlias = true
        paint!!.textSize = textSize.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // AT_MOST gets a fixed size from scaleByDpi; EXACTLY and UNSPECIFIED use the size in the
        // spec.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = CalendarUtil.scaleByDpi(context, 40)
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            width = CalendarUtil.scaleByDpi(context, 360)
        }
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Integer division; width 700 gives 100-pixel columns, and the last few pixels of an
        // uneven width stay unused.
        val blockWidth = width / 7
        for (i in weekDayLabels.indices) {
            val dayLabel = weekDayLabels[i]
            // Centers each label in its column; a 20px label in column 2 of 100px columns starts
            // at 200 + 40 = 240.
            val startX = (blockWidth * i + (blockWidth - paint!!.measureText(dayLabel).toInt()) / 2)
                .toInt()
            // Ascent is negative, so this baseline centers the glyph box; height 80, ascent -18
            // and descent 5 give 40 + 6.5 = 46.5, drawn at 46.
            val startY =
                (height / 2 - (paint!!.ascent() + paint!!.descent()) / 2).toInt()
            canvas.drawText(dayLabel, startX.toFloat(), startY.toFloat(), paint!!)
        }
    }
}
