/*
 * TextView that paints the text twice: first through its layout with a stroke paint in
 * strokeColor, then the normal fill on top. A strokeWidth of 0 or less skips the outline entirely.
 */
package com.allavel.iptv.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.allavel.iptv.R

/** TextView con contorno (strokeColor / strokeWidth) dibujado bajo el relleno: números del ranking. */
class StrokedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    /**
     * Mutable so that setStrokeColor can change it at runtime; the width is fixed once the view is
     * inflated.
     */
    private var strokeColor: Int
    private val strokeWidth: Float

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextView)
        // Without the attribute, the outline takes the text color it had at inflation time.
        strokeColor = a.getColor(R.styleable.StrokedTextView_strokeColor, currentTextColor)
        strokeWidth = a.getDimension(R.styleable.StrokedTextView_strokeWidth, 0f)
        a.recycle()
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val l = layout
        if (l != null && strokeWidth > 0f) {
            // El layout dibuja con el mismo paint; super.onDraw le devuelve luego el color del texto.
            canvas.save()
            // Moves the canvas to where TextView itself places the text, so the outline lines up
            // with the fill.
            canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = strokeColor
            l.draw(canvas)
            // Back to FILL before super.onDraw, otherwise the normal text would also be drawn as
            // an outline.
            paint.style = Paint.Style.FILL
            canvas.restore()
        }
        super.onDraw(canvas)
    }
}
