/*
 * Runs a screen where the user photographs or picks an item image, has it uploaded and described
 * by the backend, then fills in and publishes a listing. Image analysis goes through analyzeImage:
 * a file producer yields a File, the repository uploads it under the session username, and the
 * returned URL is passed to description generation while scanProgress moves from CAPTURING to
 * UPLOADING to GENERATING and back to null. All form state lives in this composable and is handed
 * to section composables together with setter lambdas, so sections write back here rather than
 * owning state. PublishSection gets the upload URL, the variants list, the repository and the
 * scope for publishing. Uri.toCacheFile copies picked content into a cache temp file.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.local.SessionManager
import com.brabevio.ykbarvip.data.repository.AiScanProgress
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.domain.model.ProductVariant
import com.brabevio.ykbarvip.ui.components.CameraCaptureHandle
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.maxReadableWidth
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

// ── Main Screen ─────────────────────────────────────────────────────────────

@Composable
fun AiScanScreen(
    onNavigateBack: () -> Unit,
    onListingCreated: () -> Unit,
    repository: YkbarRepository? = null
) {
    // LocalContext is read once here and reused by the repository lookup, the username lookup
    // during upload and the gallery copy.
    val context = LocalContext.current
    // An injected repository takes precedence, and the shared instance is used only when the
    // caller passes none.
    val repo = repository ?: YkbarRepository.getInstance(context)

    // The scan flags use plain remember, so they are lost when the composition is recreated,
    // unlike the rememberSaveable form fields below.
    var isScanning by remember { mutableStateOf(false) }
    var hasAiResult by remember { mutableStateOf(false) }
    var scanError by remember { mutableStateOf<String?>(null) }
    var scanProgress by remember { mutableStateOf<AiScanProgress?>(null) }
    // Coroutines launched from this scope are cancelled when the screen leaves composition, which
    // is what the CancellationException rethrow in analyzeImage relies on.
    val scope = rememberCoroutineScope()

    // Reads false until the repository flow emits. Collection pauses while the lifecycle is below
    // STARTED.
    val isPublishing by repo.publishingListingFlow().collectAsStateWithLifecycle(initialValue = false)
    var publishError by remember { mutableStateOf<String?>(null) }

    // Platform camera capture handle — remembered so we can call takePhotoAsFile on tap
    var captureHandle by remember { mutableStateOf<CameraCaptureHandle?>(null) }
    // Last captured or picked image file
    var capturedImageFile by remember { mutableStateOf<File?>(null) }
    // Only this URL reaches PublishSection. It stays null until an upload succeeds, so a captured
    // file that failed to upload is never published.
    var capturedImageUrl by remember { mutableStateOf<String?>(null) }

    // Permission tracking (updated once the camera view fires onPermissionResult)
    var cameraPermissionGranted by remember { mutableStateOf(false) }

    // Form state
    var listingType by rememberSaveable(
        stateSaver = Saver<ListingType, String>(
            save = { it.name },
            restore = { ListingType.valueOf(it) }
        )
    ) { mutableStateOf(ListingType.SINGLE_USED_ITEM) }
    var title by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    var priceText by rememberSaveable { mutableStateOf("") }
    var originalPriceText by rememberSaveable { mutableStateOf("") }
    var isSale by rememberSaveable { mutableStateOf(false) }
    var saleEndDateText by rememberSaveable { mutableStateOf("") }

    var targetType by rememberSaveable { mutableStateOf("CHILD") }
    // The default key equals the first key of childCategories, so it matches the default CHILD
    // targetType before the user touches anything.
    var category by rememberSaveable { mutableStateOf("هدوم أطفال") }
    // The default "good" is one of the keys in conditions, so a condition chip is selected from
    // the start.
    var condition by rememberSaveable { mutableStateOf("good") }
    var gender by rememberSaveable { mutableStateOf("unisex") }
    // These two ints are passed with ageLevels to AgeRangeSection and to publishing as they stand.
    var targetAgeMin by rememberSaveable { mutableIntStateOf(0) }
    var targetAgeMax by rememberSaveable { mutableIntStateOf(5) }
    var size by rememberSaveable { mutableStateOf("") }
    var quantity by rememberSaveable { mutableIntStateOf(1) }

    // Kept with plain remember. During analysis a blank value is sent as null rather than as an
    // empty string.
    var notes by remember { mutableStateOf("") }

    // Captures an image via fileProducer, uploads it and asks the backend for a description
    fun analyzeImage(fileProducer: suspend () -> File?) {
        // The flag is set synchronously, before launch, so a second tap in the same frame already
        // sees it and cannot start an overlapping scan.
        if (isScanning) return
        isScanning = true
        scanError = null

        // Phase 1 — Capturing
        scanProgress = AiScanProgress.CAPTURING
        scope.launch {
            // The producer may be the camera handle or the gallery copy. Either can throw or
            // return null, and each case gets its own error message.
            val file = try {
                fileProducer()
            } catch (e: CancellationException) {
                // Rethrown so that leaving the screen cancels the scan quietly instead of showing
                // a capture error.
                throw e
            } catch (e: Exception) {
                isScanning = false
                scanProgress = null
                scanError = "تعذّر التقاط الصورة، حاولي مرة أخرى"
                // Leaves the coroutine before any upload. The flags are already reset above
                // because the shared reset at the end is skipped.
                return@launch
            }

            // A null file means the producer finished without an image, which is distinct from
            // throwing, so a different message is shown.
            if (file == null) {
                isScanning = false
                scanProgress = null
                scanError = "تعذّر قراءة الصورة، حاولي مرة أخرى"
                return@launch
            }
            // The file is set before uploading, so the preview item appears even if the upload
            // later fails.
            capturedImageFile = file
            // The link of an earlier photo is dropped; it is set again once this one is uploaded.
            capturedImageUrl = null

            // Phase 2 — Uploading the image
            scanProgress = AiScanProgress.UPLOADING
            // With no saved username the repository is never called. A failed Result is built
            // instead, so the upload-failure branch below shows the login message.
            val uploadResult = SessionManager.getUsername(context)?.let { username ->
                repo.uploadListingImage(file, username)
            } ?: Result.failure(Exception("لم يتم تسجيل الدخول"))

            if (uploadResult.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was checked just above.
                val imageUrl = uploadResult.getOrThrow()
                capturedImageUrl = imageUrl

                // Phase 3 — Generating the description
                scanProgress = AiScanProgress.GENERATING
                // A blank title is replaced by a generic product name only for this request. The
                // title state itself is not changed here.
                val aiResult = repo.generateAiDescription(
                    title.ifBlank { "منتج أطفال" },
                    category,
                    condition,
                    notes.ifBlank { null },
                    imageUrl
                )
                if (aiResult.isSuccess) {
                    // Overwrites whatever the user had typed in description. hasAiResult then
                    // makes the dedicated description editor appear.
                    description = aiResult.getOrThrow()
                    hasAiResult = true
                    // A title is filled in only when the user left it blank, so a typed title is
                    // kept.
                    if (title.isBlank()) title = "منتج أطفال للبيع"
                } else {
                    // The backend exception message is preferred, and the fixed text is used only
                    // when it has none.
                    scanError = aiResult.exceptionOrNull()?.message ?: "تعذّر توليد الوصف"
                }
            } else {
                scanError = uploadResult.exceptionOrNull()?.message ?: "تعذّر رفع الصورة"
            }

            // Reached after success, generation failure or upload failure alike, so the progress
            // section and the busy state clear in all three cases.
            isScanning = false
            scanProgress = null
        }
    }

    // Gallery picker — copies the picked image to a cache file before analysis
    val galleryPicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
        onResult = { uri: Uri? ->
            if (uri != null) {
                // A null Uri means the picker was dismissed, and then no scan starts at all.
                analyzeImage { cachePickedImage(uri, context) }
            }
        }
    )

    // Nineteen fixed labels, remembered once per composition.
    val ageLevels = remember {
        listOf(
            "1 يوم", "شهر", "3 شهور", "6 شهور", "سنة", "سنتين", "3 سنوات", "4 سنوات",
            "5 سنوات", "6 سنوات", "7 سنوات", "8 سنوات", "9 سنوات", "10 سنوات",
            "11 سنة", "12 سنة", "13 سنة", "14 سنة", "15 سنة"
        )
    }

    // Each pair is a stored key and a display label. Only the key is written to category.
    val childCategories = remember {
        listOf(
            "هدوم أطفال" to "هدوم أطفال 👗",
            "عربيات وكراسي" to "عربيات وكراسي 👶",
            "ألعاب أطفال" to "ألعاب أطفال 🧸",
            "مستلزمات عامة" to "مستلزمات عامة 🍼",
            "منتجات تجارية جديدة" to "منتجات تجارية جديدة 🏬 (للتجار)"
        )
    }

    val motherCategories = remember {
        listOf(
            "ملابس أمهات" to "ملابس أمهات 👗",
            "منتجات ورعاية أمهات" to "منتجات ورعاية أمهات 🧴",
            "خدمات أمهات" to "خدمات أمهات 👩‍🔧"
        )
    }

    // Recomputed on every recomposition, so the chip list follows targetType at once.
    val categories = if (targetType == "MOTHER") motherCategories else childCategories

    val conditions = remember {
        listOf(
            "new" to "جديد 🆕",
            "excellent" to "ممتازة جداً ✨",
            "good" to "جيدة 👍",
            "acceptable" to "مقبولة ✅"
        )
    }

    val genders = remember {
        listOf("unisex" to "🚻 للجنسين / الكل", "male" to "👦 ولد", "female" to "👧 بنت")
    }

    // A snapshot list, so add and remove recompose the sections that read it. It starts with three
    // sample variants and is not saveable, so it returns to these three when the composition is
    // recreated.
    val variants = remember {
        mutableStateListOf(
            ProductVariant(colorName = "وردي فوشيا", colorHex = "#EC4899", size = "مقاس وسط", stockQuantity = 20),
            ProductVariant(colorName = "بنفسجي ملكي", colorHex = "#8B5CF6", size = "مقاس وسط", stockQuantity = 10),
            ProductVariant(colorName = "ذهبي سهرة", colorHex = "#D4AF37", size = "مقاس كبير", stockQuantity = 5)
        )
    }

    var newVariantColor by rememberSaveable { mutableStateOf("") }
    // Held as text so the field can be empty or partly typed. It is converted to a number only in
    // the add callback's qty argument.
    var newVariantQty by rememberSaveable { mutableStateOf("10") }

    // ── Layout ────────────────────────────────────────────────────────────

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only navigates away. Scan coroutines end through scope cancellation when the
                // screen leaves composition.
                IconButton(onClick = onNavigateBack) { BackIcon() }
                Text(
                    "فحص وإضافة إعلان ذكي 📸",
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                )
                // An empty box gives SpaceBetween a third child, so the title sits between it and
                // the back button.
                Box(modifier = Modifier.size(40.dp))
            }
        }
    ) { scaffoldPadding ->
        val contentModifier = Modifier
            .fillMaxSize()
            .background(appBackground)
            .padding(scaffoldPadding)
            .padding(horizontal = 18.dp)
            .maxReadableWidth()

        // Items are added conditionally on each recomposition, so sections appear and disappear as
        // scan and form state change.
        LazyColumn(modifier = contentModifier) {

            // ── Camera section ───────────────────────────────────────────
            item {
                // Tapping capture does nothing while captureHandle is still null, that is, until
                // the camera view has reported its handle.
                AiScanCaptureSection(
                    modifier = Modifier,
                    cameraPermissionGranted = cameraPermissionGranted,
                    onPermissionResult = { cameraPermissionGranted = it },
                    onCaptureHandleReady = { captureHandle = it },
                    isScanning = isScanning,
                    scanProgress = scanProgress,
                    onCapture = {
                        captureHandle?.let { handle -> analyzeImage { handle.takePhotoAsFile() } }
                    },
                    capturedImageFile = capturedImageFile,
                    analysisPrompt = "$title $category"
                )
            }

            item {
                GalleryPickerSection(galleryPicker = galleryPicker, isScanning = isScanning)
            }

            // ── Captured image preview ───────────────────────────────────
            if (capturedImageFile != null) {
                // Shown as soon as a file exists, including when its upload failed.
                item { ImagePreviewPlaceholder() }
            }

            // ── Loading indicator ────────────────────────────────────────
            if (scanProgress != null) {
                // scanProgress is non-null only between the start of analyzeImage and its reset,
                // so this item exists only during a scan.
                item { ScanProgressSection(scanProgress) }
            }

            // ── Error message ────────────────────────────────────────────
            scanError?.let { err ->
                item { ScanErrorSection(errorText = err, onDismiss = { scanError = null }) }
            }

            // ── AI Description ───────────────────────────────────────────
            if (hasAiResult) {
                // Edits the same description as DetailsSection, so a change in either place shows
                // up in both.
                item {
                    DescriptionSection(
                        modifier = Modifier,
                        description = description,
                        onDescriptionChanged = { description = it }
                    )
                }
            }

            // ── Target Type Selection ─────────────────────────────────────
            item {
                // Switching type also resets category to the first key of the new list. For
                // example, choosing MOTHER sets the first mother category, so category never keeps
                // a key from the other list.
                TargetTypeSection(
                    targetType = targetType,
                    childCategories = childCategories,
                    motherCategories = motherCategories,
                    onTargetTypeSelected = { type ->
                        targetType = type
                        category = if (type == "MOTHER") motherCategories.first().first else childCategories.first().first
                    },
                    onCategorySelected = { category = it }
                )
            }

            // ── Categories ────────────────────────────────────────────────
            item {
                CategorySection(categories = categories, selectedCategory = category, onCategorySelected = { category = it })
            }

            // ── Condition ─────────────────────────────────────────────────
            item {
                ConditionSection(conditions = conditions, selectedCondition = condition, onConditionSelected = { condition = it })
            }

            // ── Gender (only for CHILD) ───────────────────────────────────
            if (targetType == "CHILD") {
                // Hidden for MOTHER, but gender keeps its last value and is still passed to
                // PublishSection.
                item {
                    GenderSection(genders = genders, selectedGender = gender, onGenderSelected = { gender = it })
                }
            }

            // ── Age Range (only for CHILD) ────────────────────────────────
            if (targetType == "CHILD") {
                // As with gender, the age bounds are kept while hidden and are still passed to
                // publishing.
                item {
                    AgeRangeSection(
                        ageLevels = ageLevels,
                        targetAgeMin = targetAgeMin,
                        targetAgeMax = targetAgeMax,
                        onMinSelected = { targetAgeMin = it },
                        onMaxSelected = { targetAgeMax = it }
                    )
                }
            }

            // ── Size ──────────────────────────────────────────────────────
            item {
                // Receives the variants and listingType alongside size and quantity, so it can
                // react to the multi-variant case.
                SizeSection(
                    size = size,
                    variants = variants,
                    quantity = quantity,
                    targetType = targetType,
                    listingType = listingType,
                    onSizeChanged = { size = it },
                    onQuantityChanged = { quantity = it }
                )
            }

            // ── Listing Type ──────────────────────────────────────────────
            item {
                ListingTypeSection(
                    listingType = listingType,
                    onListingTypeSelected = { listingType = it }
                )
            }


            // ── Details ───────────────────────────────────────────────────
            item {
                DetailsSection(
                    title = title,
                    description = description,
                    priceText = priceText,
                    originalPriceText = originalPriceText,
                    onTitleChanged = { title = it },
                    onDescriptionChanged = { description = it },
                    onPriceChanged = { priceText = it },
                    onOriginalPriceChanged = { originalPriceText = it }
                )
            }

            // ── Variants (multi-variant stock only) ───────────────────────
            if (listingType == ListingType.MULTI_VARIANT_STOCK) {
                // The variant editor exists only for MULTI_VARIANT_STOCK, but the variants list is
                // passed to PublishSection for every listing type.
                item {
                    VariantsSection(
                        variants = variants,
                        newVariantColor = newVariantColor,
                        newVariantQty = newVariantQty,
                        onNewVariantColorChanged = { newVariantColor = it },
                        onNewVariantQtyChanged = { newVariantQty = it },
                        onAddVariant = { colorName, levelText, qty ->
                            val newVar = ProductVariant(colorName = colorName, size = levelText, stockQuantity = qty)
                            variants.add(newVar)
                            newVariantColor = ""
                        },
                        onRemoveVariant = { variant ->
                            variants.remove(variant)
                        }
                    )
                }
            }


            // ── Publish Button ────────────────────────────────────────────
            item {
                // capturedImageUrl may still be null here if no upload has succeeded. The scope
                // and repository are passed in so publishing runs outside this composable's own
                // code.
                PublishSection(
                    isPublishing = isPublishing,
                    title = title,
                    priceText = priceText,
                    description = description,
                    originalPriceText = originalPriceText,
                    scope = scope,
                    repository = repo,
                    category = category,
                    listingType = listingType,
                    condition = condition,
                    targetType = targetType,
                    gender = gender,
                    targetAgeMin = targetAgeMin,
                    targetAgeMax = targetAgeMax,
                    size = size,
                    quantity = quantity,
                    onListingCreated = onListingCreated,
                    publishError = publishError,
                    onPublishError = { publishError = it },
                    capturedImageUrl = capturedImageUrl,
                    variants = variants
                )
            }
        }
    }
}

// ── Helpers ──────────────────────────────────────────────────────────────────

// Copies the content behind this Uri into a temp file in the cache dir; null on any failure.
fun Uri.toCacheFile(context: Context): File? {
    // Any exception from opening, creating or copying is turned into a null result, so callers
    // only have to handle null.
    return try {
        // The resolver can return null for a Uri it cannot open, and that case returns null
        // without creating a file.
        val input = context.contentResolver.openInputStream(this) ?: return null
        // createTempFile picks a unique name in the cache directory, so repeated picks do not
        // overwrite each other. The ".jpg" suffix is applied whatever the source type is.
        // use closes the input on a failure too.
        input.use {
            val temp = File.createTempFile("listing_image", ".jpg", context.cacheDir)
            FileOutputStream(temp).use { out -> input.copyTo(out) }
            // The temp file is the value of the use block and therefore the function's result.
            temp
        }
    } catch (e: Exception) {
        null
    }
}
