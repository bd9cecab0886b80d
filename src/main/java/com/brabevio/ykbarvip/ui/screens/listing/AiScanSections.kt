/*
 * Smaller building blocks of the AI scan listing screen. Most of them only draw values passed in
 * and report taps through callbacks. Several emit more than one sibling (spacers, titles, fields),
 * so they rely on a column-like parent to stack them. Chip rows highlight the chip whose stored
 * value or index equals the selected one. PublishSection holds the only real logic: it checks the
 * title and price inside the click handler, then launches publishAiListing in the caller's scope,
 * passing State holders so that values are read when they are used.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.data.repository.AiScanProgress
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.domain.model.ProductVariant
import com.brabevio.ykbarvip.ui.theme.appBadgeFill
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appErrorContainer
import com.brabevio.ykbarvip.ui.theme.appErrorContent
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appProgressIndicator
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSuccessContainer
import com.brabevio.ykbarvip.ui.theme.appSuccessContent
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The smaller sections and icons of the AI scan screen.

@Composable
internal fun BackIcon() {
    // Only the icon is drawn here; the click belongs to whatever wraps it. The AutoMirrored arrow
    // flips in right-to-left layouts.
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = appOnSurface)
}

/**
 * Opens the system photo picker for one image; the picked Uri goes to the launcher's callback.
 */
@Composable
internal fun GalleryPickerSection(
    galleryPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    isScanning: Boolean
) {
    // This spacer is emitted into the caller's layout rather than into the button.
    Spacer(Modifier.height(10.dp))
    // The button is disabled while a scan runs, so a new image cannot be picked mid-scan.
    // ImageOnly limits the picker to images, and a cancelled pick delivers a null Uri to the
    // launcher's callback.
    OutlinedButton(
        onClick = {
            galleryPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = !isScanning,
        shape = RoundedCornerShape(50.dp)
    ) {
        // The icon has no content description because the text next to it carries the meaning.
        Icon(imageVector = Icons.Default.PhotoLibrary, contentDescription = null, tint = appBrandPurpleIcon)
        Spacer(Modifier.width(8.dp))
        Text("أو اختاري صورة من المعرض 🖼️", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * This is a fixed success notice with no parameters, so whether it shows is decided entirely by
 * the caller.
 */
@Composable
internal fun ImagePreviewPlaceholder() {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        shape = RoundedCornerShape(16.dp),
        color = appSuccessContainer
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null, tint = appSuccessContent)
            Spacer(Modifier.width(8.dp))
            Text("تم تجهيز صورة المنتج للإعلان", color = appSuccessContent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * The current phase of the scan with an indeterminate bar; nothing while no scan runs.
 */
@Composable
internal fun ScanProgressSection(scanProgress: AiScanProgress?) {
    // The when covers every AiScanProgress value plus null. Null returns before anything is
    // emitted, so no stray spacer is left when no scan runs. Adding an enum value stops this from
    // compiling until that value gets a label.
    val label = when (scanProgress) {
        AiScanProgress.CAPTURING -> "جاري التقاط الصورة... 📸"
        AiScanProgress.UPLOADING -> "جاري رفع الصورة... ☁️"
        AiScanProgress.GENERATING -> "الذكاء الاصطناعي يكتب وصف المنتج... ✨"
        null -> return
    }
    Spacer(Modifier.height(12.dp))
    Text(label, color = appSubtitle, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    // No progress fraction is passed, so the bar is indeterminate and only signals activity.
    LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = appProgressIndicator)
}

/**
 * The message takes weight 1f, so long errors wrap and the close button keeps its place. A tap
 * only calls onDismiss, so the banner stays until the caller clears the error.
 */
@Composable
internal fun ScanErrorSection(errorText: String, onDismiss: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        shape = RoundedCornerShape(16.dp),
        color = appErrorContainer
    ) {
        // Padding is set only at the start, so the close button sits against the end edge.
        Row(modifier = Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(errorText, modifier = Modifier.weight(1f), color = appErrorContent, fontSize = 12.sp)
            IconButton(onClick = onDismiss) {
                Icon(imageVector = Icons.Default.Close, contentDescription = "إغلاق", tint = appErrorContent)
            }
        }
    }
}

/**
 * The description written by the AI; it stays editable.
 */
@Composable
internal fun DescriptionSection(
    modifier: Modifier,
    description: String,
    onDescriptionChanged: (String) -> Unit
) {
    // The modifier parameter is applied only to the text field, not to the title or the spacers.
    Spacer(Modifier.height(14.dp))
    Text(
        text = "الوصف المقترح بالذكاء الاصطناعي ✨",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
    )
    Spacer(Modifier.height(6.dp))
    // The text field is controlled: edits appear only after the caller feeds the new description
    // back in.
    OutlinedTextField(
        value = description,
        onValueChange = onDescriptionChanged,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        minLines = 3
    )
}

/**
 * Category chips of the chosen target group; the selected one is filled.
 */
@Composable
internal fun CategorySection(
    categories: List<Pair<String, String>>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit
) {
    // The category list and the selection both come from the caller, so switching target group
    // means passing a different list here.
    Spacer(Modifier.height(14.dp))
    Text(
        text = "الفئة:",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
    )
    Spacer(Modifier.height(6.dp))
    // An empty list leaves just the title and spacing.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each pair's first value is both the item key and the selection value, so first values
        // must be distinct, or Compose throws on the repeated key. The second value is only the
        // shown label.
        items(items = categories, key = { pair -> pair.first }, contentType = { "category" }) { (value, label) ->
            val selected = selectedCategory == value
            // The click handler is built by AiScanCategoryClick from the chip's value and
            // onCategorySelected.
            Surface(
                modifier = Modifier.clickable(onClick = AiScanCategoryClick(value, onCategorySelected)),
                shape = RoundedCornerShape(50.dp),
                color = if (selected) appSelectedFill else appSurfaceVariant
            ) {
                Text(
                    text = label,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = if (selected) Color.White else appOnSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * Two chip rows over the same age labels: "from" and "to". The values are indexes into ageLevels.
 */
@Composable
internal fun AgeRangeSection(
    ageLevels: List<String>,
    targetAgeMin: Int,
    targetAgeMax: Int,
    onMinSelected: (Int) -> Unit,
    onMaxSelected: (Int) -> Unit
) {
    // The min and max rows are independent. No ordering is enforced between them here, so picking
    // "from" index 4 and "to" index 1 passes both indexes on unchanged.
    Spacer(Modifier.height(14.dp))
    Text(
        text = "العمر المناسب:",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
    )
    // An index outside the list, such as -1, highlights no chip in that row.
    AgeLevelRow(label = "من", ageLevels = ageLevels, selected = targetAgeMin, onSelected = onMinSelected)
    AgeLevelRow(label = "إلى", ageLevels = ageLevels, selected = targetAgeMax, onSelected = onMaxSelected)
}

@Composable
private fun AgeLevelRow(label: String, ageLevels: List<String>, selected: Int, onSelected: (Int) -> Unit) {
    // Each age row adds its own 6dp gap above itself.
    Spacer(Modifier.height(6.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The fixed 32dp label width makes the chips of both rows start at the same horizontal
        // position.
        Text(label, modifier = Modifier.width(32.dp), color = appSubtitle, fontSize = 12.sp)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Keys are list indexes, so repeated labels cause no key clash. The selection is an
            // index as well, so reordering ageLevels changes what a stored index means.
            itemsIndexed(ageLevels, key = { index, _ -> index }, contentType = { _, _ -> "age" }) { index, level ->
                val isSel = index == selected
                Surface(
                    modifier = Modifier.clickable { onSelected(index) },
                    shape = RoundedCornerShape(50.dp),
                    color = if (isSel) appSelectedFill else appSurfaceVariant
                ) {
                    Text(
                        text = level,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        color = if (isSel) Color.White else appOnSurface,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}

/**
 * Checks the title and price, then publishes through publishAiListing. The form values are
 * handed over as up-to-date states, so a value changed while publishing is read fresh.
 */
@Composable
internal fun PublishSection(
    isPublishing: Boolean,
    title: String,
    priceText: String,
    description: String,
    originalPriceText: String,
    scope: CoroutineScope,
    repository: YkbarRepository,
    category: String,
    listingType: ListingType,
    condition: String,
    targetType: String,
    gender: String,
    targetAgeMin: Int,
    targetAgeMax: Int,
    size: String,
    quantity: Int,
    onListingCreated: () -> Unit,
    publishError: String?,
    onPublishError: (String?) -> Unit,
    capturedImageUrl: String?,
    variants: SnapshotStateList<ProductVariant>
) {
    // Each rememberUpdatedState holder is refreshed on every recomposition. The launched coroutine
    // reads .value only when it uses a field, so edits made after the tap are still picked up. The
    // price strings are parsed once at tap time and are not wrapped. variants is a
    // SnapshotStateList and is read live.
    val titleState = rememberUpdatedState(title)
    val descriptionState = rememberUpdatedState(description)
    val categoryState = rememberUpdatedState(category)
    val listingTypeState = rememberUpdatedState(listingType)
    val capturedImageUrlState = rememberUpdatedState(capturedImageUrl)
    val conditionState = rememberUpdatedState(condition)
    val targetTypeState = rememberUpdatedState(targetType)
    val genderState = rememberUpdatedState(gender)
    val targetAgeMinState = rememberUpdatedState(targetAgeMin)
    val targetAgeMaxState = rememberUpdatedState(targetAgeMax)
    val sizeState = rememberUpdatedState(size)
    val quantityState = rememberUpdatedState(quantity)

    Spacer(Modifier.height(16.dp))
    // A non-null publishError is shown above the button with an 8dp gap. Null draws nothing.
    publishError?.let { err ->
        Text(err, color = appErrorContent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
    }
    // The early return on isPublishing repeats the enabled flag, so a tap that arrives before the
    // button turns disabled is still ignored. The title check runs before the price check, so a
    // blank title is reported first. Price traces: " 120 " trims to 120.0 and passes; "0" and "-5"
    // fail the positive check; "abc" and "" parse to null and fail.
    Button(
        onClick = {
            if (isPublishing) return@Button
            val parsedPrice = priceText.trim().toDoubleOrNull()
            if (title.isBlank()) {
                // A whitespace-only title counts as blank.
                onPublishError("اكتبي اسم المنتج أولاً")
                return@Button
            }
            if (parsedPrice == null || parsedPrice <= 0.0) {
                // A null parse and a zero or negative price produce this same message.
                onPublishError("اكتبي سعراً صحيحاً للمنتج")
                return@Button
            }
            onPublishError(null)
            scope.launch {
                // Any earlier error has already been cleared. The original price is only trimmed
                // and parsed: "" or "abc" become null with no error. isPublishing is never set
                // here; it comes from the caller.
                publishAiListing(
                    repository = repository,
                    parsedPrice = parsedPrice,
                    parsedOrigPrice = originalPriceText.trim().toDoubleOrNull(),
                    variants = variants,
                    titleState = titleState,
                    descriptionState = descriptionState,
                    categoryState = categoryState,
                    listingTypeState = listingTypeState,
                    capturedImageUrlState = capturedImageUrlState,
                    conditionState = conditionState,
                    targetTypeState = targetTypeState,
                    genderState = genderState,
                    targetAgeMinState = targetAgeMinState,
                    targetAgeMaxState = targetAgeMaxState,
                    sizeState = sizeState,
                    quantityState = quantityState,
                    onListingCreated = onListingCreated,
                    onPublishError = onPublishError
                )
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        enabled = !isPublishing,
        shape = RoundedCornerShape(50.dp),
        colors = ButtonDefaults.buttonColors(containerColor = appBadgeFill, contentColor = Color.White)
    ) {
        // While publishing, a spinner replaces the label. The fixed 52dp button height keeps the
        // swap from changing its size.
        if (isPublishing) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = Color.White)
        } else {
            Text("نشر الإعلان الآن 🚀", fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
    // Bottom spacing, so the button does not sit against the end of the scrolling content.
    Spacer(Modifier.height(24.dp))
}
