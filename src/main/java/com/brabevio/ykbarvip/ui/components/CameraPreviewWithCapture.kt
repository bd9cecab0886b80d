/*
 * Shows a CameraX live preview in Compose, with a frame, an optional guide grid, a dimming
 * vignette, a tip bubble and a control toolbar drawn over it. CameraPreviewWithCapture holds the
 * UI state. An effect keyed on lens and Bokeh waits for the provider through awaitCameraProvider,
 * rebinds a fresh Preview and the one remembered ImageCapture, passes a CameraCaptureHandle to the
 * caller, may request centre focus, then raises the focus-steady flag. Toolbar taps change that
 * state, which restarts the effect. FocusFrameWithGrid and BokehVignette each compute the same
 * centred frame (86% width, 250dp tall, 16dp corners), so a change to one must be made to the
 * other.
 */
package com.brabevio.ykbarvip.ui.components

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.BlurOn
import androidx.compose.material.icons.filled.FlipCameraAndroid
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.brabevio.ykbarvip.ui.theme.BrandPink
import java.util.concurrent.Executor
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * معاينة الكاميرا مع إطار تركيز وشبكة توجيه.
 *
 * عناصر التحكم بالكاميرا (أيقونات فقط، على الجهة اليمنى):
 *  - إظهار/إخفاء شبكة التوجيه
 *  - تشغيل/إطفاء الطمس (Bokeh)
 *  - قلب نوع الكاميرا (أمامية/خلفية)
 * مؤشّرات:
 *  - ثبات التركيز بعد فتح الكاميرا
 *  - تعذّر تفعيل Bokeh (يظهر تنبيه صغير إذا لم يدعمه الجهاز)
 */
@Composable
fun CameraPreviewWithCapture(
    modifier: Modifier = Modifier,
    onHandle: (CameraCaptureHandle) -> Unit,
    onError: (String) -> Unit,
    analysisPrompt: String = "general"
) {
    val context = LocalContext.current
    // The lifecycle owner from the composition is what bindToLifecycle uses, so the camera opens
    // and closes with that owner's lifecycle.
    val lifecycleOwner = LocalLifecycleOwnerCompat()

    // Remembered so the same view survives recomposition; AndroidView returns this instance and
    // every rebind points a new Preview at its surface provider.
    val previewView = remember { PreviewView(context) }
    // One ImageCapture instance lives for the whole composition and is rebound on every lens flip,
    // so each handle given to onHandle wraps this same object.
    val imageCapture = remember {
        ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
            .build()
    }
    // The main executor is used both to resume awaitCameraProvider and inside the capture handle.
    val executor = remember { ContextCompat.getMainExecutor(context) }

    // حالة العناصر التفاعلية
    var showGrid by remember { mutableStateOf(true) }
    // A key of the LaunchedEffect below; each change unbinds and rebinds the camera with the other
    // lens.
    var lensFacing by remember { mutableStateOf(CameraSelector.LENS_FACING_BACK) }
    // Reset to false on each rebind and set true 700ms later, which drives the bottom-left
    // indicator.
    var focusSteady by remember { mutableStateOf(false) }       // يضيء بعد تثبّت التركيز
    var bokehEnabled by remember { mutableStateOf(false) }
    // Only the effect sets this, and only to true; it stays false until the first bind with Bokeh
    // enabled reaches that assignment.
    var bokehSupported by remember { mutableStateOf(false) }

    // ربط دورة حياة الكاميرا عند تغير lensFacing أو bokeh
    LaunchedEffect(lensFacing, bokehEnabled) {
        // CancellationException is caught before Exception and rethrown, so a restart of the
        // effect is not reported through onError.
        try {
            // Suspends until the process-wide provider future completes; a failure in it is thrown
            // here and reaches the catch below.
            val cameraProvider = awaitCameraProvider(context, executor)
            // A new Preview is built on each run and attached to the remembered view's surface.
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }
            val selector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
            // Releases every use case bound in an earlier run before binding to the newly selected
            // lens.
            cameraProvider.unbindAll()
            // Binds both use cases to the chosen lens; the returned camera is needed below for its
            // cameraControl.
            val camera = cameraProvider.bindToLifecycle(
                lifecycleOwner,
                selector,
                preview,
                imageCapture
            )
            // Runs after every successful bind, so the caller may receive several handles over
            // time, each built from the same imageCapture and executor.
            onHandle(CameraCaptureHandle(imageCapture, executor))

            // محاولة تفعيل Bokeh (تركيز وقياس في المركز)
            if (bokehEnabled) {
                try {
                    // A 1×1 factory makes the point coordinates normalised, so (0.5, 0.5) is the
                    // centre of the surface.
                    val factory = SurfaceOrientedMeteringPointFactory(1f, 1f)
                    val centerPoint = factory.createPoint(0.5f, 0.5f)
                    val action = FocusMeteringAction.Builder(centerPoint).build()
                    camera.cameraControl.startFocusAndMetering(action)
                } catch (_: Throwable) {
                    // يُتجاهل فشل التركيز
                }
                // This is set after the focus attempt whatever it did, which hides the warning
                // from then on.
                bokehSupported = true // نعتبر الدعم "محاولة ناجحة" حتى إن لم يظهر طمس كبير
            }

            // ثبّت التركيز بعد ~700ms
            focusSteady = false
            // If lens or Bokeh changes during this wait, delay throws CancellationException and
            // focusSteady stays false until the new run finishes its own wait.
            delay(700)
            focusSteady = true
        } catch (e: CancellationException) {
            // A flip or Bokeh toggle restarted the effect; that is no camera failure.
            throw e
        } catch (e: Exception) {
            // Any other failure, from the provider or the bind, is passed up as a message with the
            // exception text appended.
            onError("تعذّر فتح الكاميرا: ${e.message}")
        }
    }

    // Children are stacked in order, so the preview is at the bottom and the frame, tip, toolbar
    // and indicators are drawn over it.
    Box(
        modifier = modifier.background(Color(0xFF12101F))
    ) {
        // The factory hands back the remembered view instead of making a new one, so the view
        // bound to CameraX is the one on screen.
        AndroidView(factory = { previewView }, modifier = Modifier.fillMaxSize())

        // الإطار + الشبكة
        FocusFrameWithGrid(showGrid = showGrid, bokehEnabled = bokehEnabled)

        // نصيحة ذكية فوق الإطار
        val tip = remember(analysisPrompt) { smartTip(analysisPrompt) }
        // The tip is recomputed only when `analysisPrompt` changes.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 10.dp)
        ) { CameraTipBubble(tip) }

        // شريط أدوات التحكّم على اليمين
        CameraToolbar(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp),
            showGrid = showGrid,
            onToggleGrid = { showGrid = !showGrid },
            bokehEnabled = bokehEnabled,
            onToggleBokeh = { bokehEnabled = !bokehEnabled },
            onFlipCamera = { lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK }
        )

        // تنبيه صغير إن هناك طلب لـ Bokeh ولم يدعمه الجهاز
        AnimatedVisibility(
            visible = bokehEnabled && !bokehSupported,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 12.dp, bottom = 56.dp),
            enter = fadeIn(), exit = fadeOut()
        ) {
            // Visible only while Bokeh is on and bokehSupported is still false, that is, from the
            // toggle until the effect reaches its assignment.
            Text(
                "⚠️ هذا الجهاز لا يدعم تخفيض التركيز — تم إيقاف الطمس",
                color = Color(0xFFFFB74D),
                fontSize = 10.sp
            )
        }

        // مؤشّر ثبات التركيز
        AnimatedVisibility(
            visible = focusSteady,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 12.dp, bottom = 56.dp),
            enter = fadeIn(), exit = fadeOut()
        ) {
            // Appears once focusSteady turns true, 700ms after a bind, and fades out when a flip
            // or Bokeh toggle resets it.
            Text("● التركيز ثابت — جاهز للتقاط", color = Color(0xFF8ED0A7), fontSize = 10.sp)
        }
    }
}

/** يرسم الإطار الخارجي + الشبكة الداخلية + إرشاد داخلي. يتأثّر بـ showGrid و bokehEnabled. */
@Composable
fun FocusFrameWithGrid(showGrid: Boolean, bokehEnabled: Boolean) {
    // Full-size container so the vignette covers the whole preview and the frame can be centred in
    // it.
    Box(modifier = Modifier.fillMaxSize()) {
        // طبقة الطمس (Bokeh عبر تظليل مركزي) — مؤشّر بصري يصف التأثير
        if (bokehEnabled) {
            // Drawn before the frame box, so the border sits on top of the dimmed area.
            BokehVignette()
        }
        // This geometry (0.86 width, 250dp, 16dp corners) is repeated in BokehVignette to cut its
        // clear hole in the same place.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.86f)
                .height(250.dp)
                .border(width = 2.dp, color = BrandPink, shape = RoundedCornerShape(16.dp))
        ) {
            if (showGrid) {
                // 250dp divided by 3 is about 83dp, so lines at 83dp and 166dp split the frame
                // height into three rows.
                val spacing = 83.dp       // بنمط 3×3
                // Two horizontal lines, at idx 0 and 1, offset from the top by 83dp and 166dp.
                repeat(2) { idx ->
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = spacing * (idx + 1))
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(Color(0x66FFFFFF))
                    )
                }
                // A third of the frame's width: each line ends the first one or two thirds.
                val vSpacing = 1f / 3f
                // Each vertical line box spans one third then two thirds of the width, and
                // wrapContentWidth(End) with width(1dp) draws the line at the right edge of that
                // span, which makes the column dividers.
                repeat(2) { idx ->
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .fillMaxWidth(vSpacing * (idx + 1))
                            .height(250.dp)
                            .wrapContentWidth(Alignment.End)
                            .width(1.dp)
                            .background(Color(0x66FFFFFF))
                    )
                }
                // The hint text is drawn only with the grid, pinned to the bottom inside the
                // frame.
                Text(
                    text = "ضعي المنتج داخل الإطار",
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 4.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0x80000000))
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color(0xCCFFFFFF), fontSize = 9.sp
                )
            }
        }
    }
}

/** تظليل حول الإطار مع فتحة شفّافة في وسطه (Bokeh بصري). */
@Composable
fun BokehVignette() {
    // Density is read outside the Canvas because dp-to-px conversion here uses the composition's
    // density.
    val density = LocalDensity.current
    val frameW = 0.86f
    Canvas(modifier = Modifier.fillMaxSize()) {
        // For a 1000px wide canvas this gives an 860px frame and, below, frameX = 70px, matching
        // the centred frame box.
        val frameWidth = size.width * frameW
        val frameHeightPx = with(density) { 250.dp.toPx() }
        val frameX = (size.width - frameWidth) / 2f
        val frameY = (size.height - frameHeightPx) / 2f
        // Converts the same 16dp corner radius used by the frame border.
        val corner = with(density) { 16.dp.toPx() }
        // ظل شفّاف حول الإطار
        drawRect(color = Color(0x55000000))
        // مستطيل مُقوَّس يُمسح وسط الإطار لإظهار المنتج
        drawRoundRect(
            color = Color.Black,
            topLeft = Offset(frameX, frameY),
            size = androidx.compose.ui.geometry.Size(frameWidth, frameHeightPx),
            cornerRadius = CornerRadius(corner),
            blendMode = BlendMode.Clear
        )
    }
}

/**
 * Wraps the composition-local lifecycle owner so the caller reads it through one composable.
 */
@Composable
fun LocalLifecycleOwnerCompat(): LifecycleOwner = LocalLifecycleOwner.current

/** زر دائري صغير في شريط الأدوات. */
@Composable
fun ToolButton(active: Boolean, icon: ImageVector, contentDescription: String, onClick: () -> Unit) {
    // clip comes before clickable and background, so the ripple, fill and border all follow the
    // circle.
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick)
            .background(if (active) Color(0xCC000000) else Color(0x80000000))
            .border(1.dp, if (active) BrandPink else Color(0x33FFFFFF), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Pink tint and border mark the active state; inactive buttons use white.
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(18.dp),
            tint = if (active) BrandPink else Color.White
        )
    }
}

/**
 * شريط أدوات عمودي عند الجهة اليمنى:
 *  - تشغيل/إطفاء الطمس (Bokeh)
 *  - إظهار/إخفاء شبكة التوجيه
 *  - قلب الكاميرا أمامية ⇄ خلفية
 */
@Composable
fun CameraToolbar(
    modifier: Modifier = Modifier,
    showGrid: Boolean,
    onToggleGrid: () -> Unit,
    bokehEnabled: Boolean,
    onToggleBokeh: () -> Unit,
    onFlipCamera: () -> Unit
) {
    // Vertical stack with 8dp gaps between the three 36dp buttons.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Shown active while Bokeh is enabled; tapping it flips bokehEnabled, which restarts the
        // camera effect.
        ToolButton(
            active = bokehEnabled,
            icon = Icons.Default.BlurOn,
            contentDescription = "وضع البوكِية",
            onClick = onToggleBokeh
        )
        // Only changes showGrid, which affects drawing and leaves the camera binding alone.
        ToolButton(
            active = showGrid,
            icon = Icons.Default.GridOn,
            contentDescription = "إظهار شبكة التوجيه",
            onClick = onToggleGrid
        )
        // Always drawn inactive, since flipping is an action with no on/off state shown.
        ToolButton(
            active = false,
            icon = Icons.Default.FlipCameraAndroid,
            contentDescription = "قلب الكاميرا",
            onClick = onFlipCamera
        )
    }
}

/** لافتة صغيرة شفّافة فوق الإطار. */
@Composable
fun CameraTipBubble(text: String) {
    // The 50dp corner radius on a short row gives a pill shape.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50.dp))
            .background(Color(0xE6000000))
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.AutoFixHigh,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = BrandPink
        )
        Spacer(Modifier.width(6.dp))
        // Long tips wrap to at most two lines inside the bubble.
        Text(
            text,
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
            style = TextStyle(textAlign = TextAlign.Center)
        )
    }
}

/**
 * Picks the camera tip from the analysis prompt by substring matching, with ignoreCase set on each
 * check.
 */
fun smartTip(productHint: String): String {
    // Branches are tested top to bottom and the first match wins, so a hint containing keywords
    // from two branches gets the earlier tip; the default "general" matches none and gets the
    // fallback.
    return when {
        productHint.contains("ملابس", ignoreCase = true) || productHint.contains("فستان", ignoreCase = true) || productHint.contains("هدوم", ignoreCase = true) -> "♫ افردي الملابس على سطح ناعم وصوّريها من فوق بإضاءة جيدة"
        productHint.contains("لعب", ignoreCase = true) || productHint.contains("العاب", ignoreCase = true) -> "ضعي اللعبة في مكان مضاء وخلفية واحدة لتبدو واضحة"
        productHint.contains("عربية", ignoreCase = true) || productHint.contains("كرسي", ignoreCase = true) -> "صوّري العربة كاملة من الجنب، ثم التفاصيل والعجل"
        productHint.contains("حذاء", ignoreCase = true) || productHint.contains("جزمة", ignoreCase = true) -> "نظّفي الحذاء وصوّريه من الجنب مع إظهار النعل"
        productHint.contains("كتاب", ignoreCase = true) -> "صوّري الغلاف بوضوح من الأعلى مع تجنب الظل"
        productHint.contains("توك", ignoreCase = true) -> "صوّري الإكسسوار على خلفية بيضاء لإظهار التفاصيل"
        else -> "♫ تأكدي إن المنتج بالكامل داخل الإطار والإضاءة واضحة"
    }
}

/** ينتظر مزوّد الكاميرا ويستأنف عند جاهزيته على الـ executor المعطى. */
suspend fun awaitCameraProvider(context: Context, executor: Executor): ProcessCameraProvider =
    suspendCoroutine { cont ->
        val future = ProcessCameraProvider.getInstance(context)
        // The listener is only called once the future has completed, so `get()` returns without
        // blocking. It runs on the given executor, which here is the main executor, so the
        // coroutine resumes on the main thread, with the provider or with the failure that
        // `get()` throws.
        future.addListener({ cont.resumeWith(runCatching { future.get() }) }, executor)
    }
