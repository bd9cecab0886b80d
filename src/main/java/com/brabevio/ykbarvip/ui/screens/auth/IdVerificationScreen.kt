/*
 * Collects a national ID number, a registered phone number and photos of both sides of an ID card,
 * then hands them to the repository for verification. IdVerificationScreen keeps the form in
 * saveable state, opens the system photo picker once per side, and previews each picked photo
 * through IdCardSlot. On submit it checks the inputs, copies each picked content Uri into a cache
 * file with Uri.toFile, and calls submitIdVerification in a coroutine. Success calls
 * onVerificationSubmitted; failure leaves the user here with a message, while the repository's
 * submitting flow disables the button.
 */
package com.brabevio.ykbarvip.ui.screens.auth

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.uriStateSaver
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSuccessContainer
import com.brabevio.ykbarvip.ui.theme.appSuccessContent
import com.brabevio.ykbarvip.ui.theme.appSuccessStroke
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.maxReadableWidth
import java.io.File
import java.io.FileOutputStream
import kotlin.io.copyTo
import kotlin.io.use
import kotlinx.coroutines.launch

@Composable
fun IdVerificationScreen(
    onVerificationSubmitted: () -> Unit,
    repository: YkbarRepository? = null
) {
    val context = LocalContext.current
    // A caller may pass a repository in; otherwise the shared instance is fetched from the context
    // on every recomposition.
    val repo = repository ?: YkbarRepository.getInstance(context)

    // rememberSaveable keeps the typed text across configuration changes and process recreation.
    var nationalIdNumber by rememberSaveable { mutableStateOf("") }
    var phoneRegistered by rememberSaveable { mutableStateOf("") }
    // Uri values are stored in saved state through the custom uriStateSaver, so both picked photos
    // survive recreation too.
    var frontUri by rememberSaveable(stateSaver = uriStateSaver) { mutableStateOf<Uri?>(null) }
    var backUri by rememberSaveable(stateSaver = uriStateSaver) { mutableStateOf<Uri?>(null) }
    // Until the flow emits, the screen treats submission as idle, so the button starts enabled.
    val isSubmitting by repo.submittingVerificationFlow().collectAsStateWithLifecycle(initialValue = false)
    // Unlike the form fields, the error uses plain remember and is cleared when the screen is
    // recreated.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // The picker returns null when the user cancels, and the null check keeps any photo picked
    // earlier instead of erasing it.
    val imagePickerFront = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) frontUri = uri
    }
    // A separate launcher per side lets each result land in its own state without tracking which
    // slot asked.
    val imagePickerBack = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) backUri = uri
    }

    Scaffold(
        topBar = {
            Text(
                text = "ID verification",
                modifier = Modifier.padding(16.dp),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(appBackground).padding(innerPadding)
                .padding(horizontal = 18.dp).maxReadableWidth()
        ) {
            item {
                Spacer(Modifier.height(12.dp))
            }
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    OutlinedTextField(
                        value = nationalIdNumber,
                        onValueChange = { nationalIdNumber = it },
                        label = { Text("National ID number") },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(12.dp))
                    OutlinedTextField(
                        value = phoneRegistered,
                        onValueChange = { phoneRegistered = it },
                        label = { Text("Registered phone number") },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(16.dp))
                }
            }
            item {
                // Both slots take weight 1f, so they split the row width equally after the 12dp
                // gap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The launch asks for ImageOnly, so the picker offers no videos.
                    IdCardSlot(
                        label = "Front of ID",
                        uri = frontUri,
                        onPick = {
                            imagePickerFront.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        },
                        modifier = Modifier.weight(1f)
                    )
                    IdCardSlot(
                        label = "Back of ID",
                        uri = backUri,
                        onPick = {
                            imagePickerBack.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Spacer(Modifier.height(16.dp))
                    // Checks run in order: blank fields first, then file copying, then the network
                    // call, and each failure stops the chain with its own message.
                    Button(
                        onClick = {
                            val front = frontUri
                            val back = backUri
                            if (nationalIdNumber.isBlank() || front == null || back == null) {
                                errorMessage = "Please fill in all fields and attach both photos"
                            } else {
                                // The scope is tied to this composition, so leaving the screen
                                // cancels an unfinished copy or submission.
                                scope.launch {
                                    // Clearing the old message first means a retry never shows a
                                    // stale error next to a new result.
                                    errorMessage = null
                                    // Each attempt copies into fresh temp files, so two attempts
                                    // make four files in the cache directory.
                                    val frontFile = front.toFile(context)
                                    val backFile = back.toFile(context)
                                    // If either copy fails, nothing is sent, even when the other
                                    // photo was copied.
                                    if (frontFile == null || backFile == null) {
                                        errorMessage = "Could not read the selected photos"
                                    } else {
                                        try {
                                            repo.submitIdVerification(
                                                nationalIdNumber,
                                                phoneRegistered,
                                                frontFile,
                                                backFile
                                            )
                                            // This is reached only when submitIdVerification
                                            // returns without throwing.
                                            onVerificationSubmitted()
                                        } catch (e: Exception) {
                                            // On failure the user stays on this screen and sees
                                            // the exception's message, or a fixed one.
                                            errorMessage = e.message ?: "Could not submit the verification"
                                        }
                                    }
                                }
                            }
                        },
                        enabled = !isSubmitting,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The label follows the repository flow, not the local click, so it also
                        // reflects a submission started elsewhere.
                        Text(if (isSubmitting) "Submitting…" else "Submit")
                    }
                    // The error text sits under the button only while a message is set; a
                    // successful validation pass clears it at the start of the coroutine.
                    errorMessage?.let {
                        Spacer(Modifier.height(8.dp))
                        Text(text = it, color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }
}

/**
 * Draws one tappable 120dp photo card. With no Uri it shows a plain card, an add-photo icon and
 * the label. With a Uri it switches to success colours, draws the photo cropped to fill the card,
 * and overlays a check icon with fixed confirmation text. Tapping the card always calls onPick, so
 * a side that already has a photo can be replaced.
 */
@Composable
fun IdCardSlot(
    label: String,
    uri: Uri?,
    onPick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This single flag drives the container colour, border, icon, tint and text, so they always
    // change together.
    val hasImage = uri != null
    val container = if (hasImage) appSuccessContainer else appSurface
    val stroke = BorderStroke(1.dp, if (hasImage) appSuccessStroke else appCardBorder)

    Surface(
        modifier = modifier.height(120.dp).clickable(onClick = onPick),
        shape = RoundedCornerShape(16.dp),
        color = container,
        border = stroke,
    ) {
        // The Box stacks the Column over the image, so the icon and text are drawn on top of the
        // photo.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            if (uri != null) {
                // Crop scales the photo to cover the whole card and cuts off whatever overflows,
                // with square corners inside the card's rounded shape.
                YkbarAsyncImage(
                    model = uri,
                    contentDescription = label,
                    modifier = Modifier.fillMaxSize(),
                    shape = RectangleShape,
                    contentScale = ContentScale.Crop
                )
            }
            Column(
                modifier = Modifier.fillMaxSize().padding(8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val iconTint = if (hasImage) appSuccessContent else appBrandPurpleIcon
                Icon(
                    imageVector = if (hasImage) Icons.Filled.CheckCircle else Icons.Filled.AddPhotoAlternate,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = iconTint
                )
                Spacer(Modifier.height(6.dp))
                // Once a photo is attached, the label is replaced by the same confirmation text on
                // both cards, so the side is no longer named in this text; only the image's
                // content description still uses the label.
                Text(
                    text = if (hasImage) "تم إرفاق الصورة ✓" else label,
                    color = if (hasImage) appSuccessContent else appOnSurface,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

// Copies the picked content into a temporary file in the cache directory; null if it can't be read.
fun Uri.toFile(context: Context): File? {
    // Any exception while opening, creating or copying becomes null, so callers see one failure
    // value.
    return try {
        // The early return leaves the whole function when the resolver returns no stream, before
        // any temp file is created.
        val inputStream = context.contentResolver.openInputStream(this) ?: return null
        // createTempFile adds a unique part to the name, so repeated calls never overwrite one
        // another. The .jpg suffix is fixed whatever the picked format is.
        val tempFile = File.createTempFile("id_image", ".jpg", context.cacheDir)
        // use closes the output stream even if the copy throws. The input stream is closed on the
        // next line.
        FileOutputStream(tempFile).use { inputStream.copyTo(it) }
        inputStream.close()
        tempFile
    } catch (e: Exception) { null }
}
