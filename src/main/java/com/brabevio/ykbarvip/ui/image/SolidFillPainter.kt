/*
 * Paints one flat color over its whole drawing area, serving as a background before an image
 * arrives.
 */
package com.brabevio.ykbarvip.ui.image

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/** Заливка всей области одним цветом — фон до загрузки изображения. */
internal class SolidFillPainter(private val color: Color) : Painter() {
    /**
     * An unspecified size lets layout give the painter any bounds.
     */
    override val intrinsicSize: Size = Size.Unspecified

    override fun DrawScope.onDraw() {
        drawRect(color = color)
    }
}
