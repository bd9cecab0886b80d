/*
 * Shows an image through Coil, with placeholder and error visuals in the app's theme. It reads the
 * loader from LocalYkbarImageLoader, so a provider must exist higher in the tree. A themed solid
 * fill serves as Coil's placeholder and a vector icon as its error image. showLoadingIcon then
 * reads the painter state to decide whether a tinted icon overlays the image.
 */
package com.brabevio.ykbarvip.ui.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.brabevio.ykbarvip.ui.theme.LocalAppDarkTheme

/** Цвет подложки плейсхолдера в зависимости от темы приложения. */
@Composable
fun imagePlaceholderColor(): Color =
    if (LocalAppDarkTheme.current) Color(0xFF282245) else Color(0xFFEFE4F7)

/**
 * Tint of the loading icon, picked by the same dark-theme flag as the background.
 */
@Composable
fun imagePlaceholderIconColor(): Color =
    if (LocalAppDarkTheme.current) Color(0xFF6B6490) else Color(0xFF9C86B8)

/**
 * Единая точка загрузки превью: Coil + заглушки в тоне приложения.
 */
@Composable
fun YkbarAsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    contentScale: ContentScale = ContentScale.Crop,
    /** Иконка «изображение» на плейсхолдере во время загрузки; `null` — только сплошной фон. */
    loadingIcon: ImageVector? = Icons.Filled.Image,
    /** Иконка битой картинки при ошибке загрузки. */
    errorIcon: ImageVector = Icons.Filled.BrokenImage,
) {
    val context = LocalContext.current
    val imageLoader = LocalYkbarImageLoader.current
    // Keyed only on model, so the request is rebuilt when the data changes but not when the
    // context does.
    val request = remember(model) { ImageRequest.Builder(context).data(model).build() }
    val placeholderBg = imagePlaceholderColor()
    val placeholderIconTint = imagePlaceholderIconColor()
    // Recreated only when the theme color changes, so switching theme swaps the placeholder fill.
    val bgPainter = remember(placeholderBg) { SolidFillPainter(placeholderBg) }
    val errorPainter = rememberVectorPainter(image = errorIcon)
    val painter = rememberAsyncImagePainter(
        model = request,
        imageLoader = imageLoader,
        placeholder = bgPainter,
        error = errorPainter,
        contentScale = contentScale,
    )
    // True for Loading or Empty, so the icon vanishes once the request succeeds or fails.
    val showSpinner = showLoadingIcon(painter.state)
    Box(
        modifier = modifier.clip(shape),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            contentScale = contentScale,
        )
        if (showSpinner && loadingIcon != null) {
            // The icon takes 32% of the box's size and sits at its top-start corner, per the Box
            // alignment.
            Icon(
                imageVector = loadingIcon,
                contentDescription = null,
                tint = placeholderIconTint,
                modifier = Modifier.fillMaxSize(0.32f),
            )
        }
    }
}

/**
 * The when needs no else branch because these four states cover the sealed class; Empty is matched
 * as an object rather than by type.
 */
fun showLoadingIcon(state: AsyncImagePainter.State): Boolean = when (state) {
    is AsyncImagePainter.State.Loading, AsyncImagePainter.State.Empty -> true
    is AsyncImagePainter.State.Success, is AsyncImagePainter.State.Error -> false
}
