/*
 * Renders one listing's detail page. It reads the listing from the repository's cache first and
 * fetches it over the network only when the cache has none, then shows a header, a variant picker
 * and a purchase bar. The screen holds every piece of state and passes plain values and callbacks
 * down to ProductHeader, ProductVariantsSection and ProductPurchaseBar. The stock limit shared by
 * the picker and the bar comes from the chosen variant, or from the listing's total when no
 * variant is chosen.
 */
package com.brabevio.ykbarvip.ui.screens.product

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.domain.model.ProductVariant
import com.brabevio.ykbarvip.ui.components.LoadState
import com.brabevio.ykbarvip.ui.components.YkbarLoadState
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.maxReadableWidth
import kotlinx.coroutines.launch

/**
 * Listing details + buy box.
 *
 * Shows a loading / error state until the listing is available, then a
 * Scaffold with a purchase bar at the bottom and a LazyColumn holding the
 * header and the variants section.
 *
 * The screen owns the parent state: `selectedVariant` (saved with a custom
 * Saver), `quantity` (saved) and `isFavorite`.
 */
@Composable
fun ProductDetailsScreen(
    listingId: String,
    onNavigateBack: () -> Unit,
    onProceedToCheckout: (Listing, ProductVariant?, Int) -> Unit,
    onOpenChat: () -> Unit,
    onOpenListingChat: (sellerId: String, listingId: String) -> Unit = { _, _ -> },
    // null falls back to the app singleton.
    repository: YkbarRepository? = null,
) {
    val context = LocalContext.current
    // Shadows the nullable parameter, so all code below works with a non-null repository.
    val repository = repository ?: YkbarRepository.getInstance(context)
    val scope = rememberCoroutineScope()
    // Read once for each listingId; a non-null result means the network fetch below is skipped
    // entirely.
    val cached = remember(listingId) { repository.getListingById(listingId) }
    // Keyed by listingId, so a new id starts again from that id's cached value, which may be null.
    val listing = remember(listingId) { mutableStateOf(cached) }
    // A null value means "not loading". It starts as Loading only on a cache miss, which keeps the
    // spinner off for a cache hit.
    val loadState = remember(listingId) { mutableStateOf<LoadState?>(if (cached == null) LoadState.Loading else null) }
    val loadError = remember { mutableStateOf<String?>(null) }

    // Runs again whenever listingId changes. It is cancelled if the screen leaves composition
    // while the fetch is still running.
    LaunchedEffect(listingId) {
        // A cache hit never triggers a refresh, so the cached copy is what the screen shows.
        if (cached != null) return@LaunchedEffect
        loadState.value = LoadState.Loading
        val result = repository.fetchListingById(listingId)
        result.onSuccess {
            listing.value = it
            loadState.value = null
            loadError.value = null
        }.onFailure {
            // Clearing Loading here still leaves listing null, so the branch below keeps showing,
            // now with the error message instead of the spinner.
            loadState.value = null
            loadError.value = it.message ?: "تعذّر تحميل المنتج"
        }
    }

    // Covers three cases: first load (no listing, Loading), failed load (no listing, error set)
    // and a retry in progress (Loading).
    if (listing.value == null || loadState.value is LoadState.Loading) {
        // Loading / error state until the listing is available.
        Scaffold(
            topBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                            contentDescription = "رجوع",
                            tint = MaterialTheme.colorScheme.onSurface,
                        )
                    }
                }
            },
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(appBackground)
                    .padding(innerPadding),
                contentAlignment = Alignment.TopStart,
            ) {
                val error = loadError.value
                // With no error recorded, the state falls back to Loading. A null listing without
                // a message therefore always shows the spinner.
                val state: LoadState = if (error != null) LoadState.Error(error) else LoadState.Loading
                YkbarLoadState(
                    state = state,
                    onRetry = remember(scope, repository, listingId) {
                        {
                            // The error is cleared before the request starts, so the UI switches
                            // straight back to the spinner while the retry runs.
                            loadError.value = null
                            loadState.value = LoadState.Loading
                            // Uses the composition's scope, so a retry still in progress is
                            // cancelled when the screen is disposed.
                            scope.launch {
                                repository.fetchListingById(listingId)
                                    .onSuccess {
                                        listing.value = it
                                        loadState.value = null
                                        loadError.value = null
                                    }.onFailure {
                                        loadState.value = null
                                        loadError.value = it.message ?: "تعذّر تحميل المنتج"
                                    }
                            }
                        }
                    },
                )
            }
        }
        // The early return means the saveable variant and quantity state below are created only
        // once a listing exists.
        return
    }

    // Non-null here, because the branch above returns whenever listing.value is null.
    val loadedListing = listing.value!!

    // Restore the selected variant across rotation via a small custom Saver.
    val variantSaver: Saver<MutableState<ProductVariant?>, Any> = listSaver(
        save = { holder ->
            val v = holder.value
            if (v == null) emptyList<Any?>()
            else listOf(
                v.id, v.colorName, v.colorHex ?: "",
                v.size ?: "", v.stockQuantity, v.additionalPrice,
            )
        },
        restore = { items ->
            if (items.isEmpty()) mutableStateOf<ProductVariant?>(null)
            else mutableStateOf<ProductVariant?>(
                ProductVariant(
                    id = items[0] as String,
                    colorName = items[1] as String,
                    colorHex = (items[2] as String).takeIf { it.isNotBlank() },
                    size = (items[3] as String).takeIf { it.isNotBlank() },
                    stockQuantity = (items[4] as Number).toInt(),
                    additionalPrice = (items[5] as Number).toDouble(),
                ),
            )
        },
    )
    // On first composition this picks the listing's first variant, or null when it has none. On
    // restore, the saver rebuilds a new ProductVariant from a six-item list, and an empty list
    // restores null. Null colorHex and size are saved as "" and blank strings come back as null,
    // so a variant with size "" is restored with size null. Numbers are read through Number
    // because the restored boxed type may differ.
    val selectedVariant: MutableState<ProductVariant?> = rememberSaveable(saver = variantSaver) {
        mutableStateOf<ProductVariant?>(loadedListing.variants.firstOrNull())
    }
    // The quantity starts at 1 and survives rotation, unlike the favorite flag below.
    val quantity = rememberSaveable { mutableIntStateOf(1) }
    // Not saveable and not read from the repository, so it resets to false whenever the screen is
    // recreated.
    val isFavorite = remember { mutableStateOf(false) }

    val variant = selectedVariant.value
    // Example: a selected variant with stock 3 gives 3. With no variant selected, for instance a
    // listing with no variants, the listing's totalStock is used instead.
    val maxAvailableStock = variant?.stockQuantity ?: loadedListing.totalStock

    Scaffold(
        bottomBar = {
            Surface(
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                color = appSurface,
                shadowElevation = 12.dp,
            ) {
                // Receives the same stock limit and quantity as the variant section. Its chat
                // action opens the listing chat with this listing's sellerId and id.
                ProductPurchaseBar(
                    listing = loadedListing,
                    maxAvailableStock = maxAvailableStock,
                    selectedVariant = variant,
                    quantity = quantity.intValue,
                    onProceedToCheckout = onProceedToCheckout,
                    onOpenChat = { onOpenListingChat(loadedListing.sellerId, loadedListing.id) },
                )
            }
        },
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(appBackground)
                .padding(innerPadding)
                // Limit the content to a readable width on wide screens.
                .maxReadableWidth(),
        ) {
            // The header gets the favorite flag as a plain value and sends changes back through
            // onFavoriteChange.
            item {
                ProductHeader(
                    listing = loadedListing,
                    onNavigateBack = onNavigateBack,
                    context = context,
                    isFavorite = isFavorite.value,
                    onFavoriteChange = { isFavorite.value = it },
                )
            }

            item {
                // On a variant change, quantity 5 and new stock 3 give 3, and stock 0 gives 1,
                // because the upper bound is never below 1. Manual changes are clamped against
                // maxAvailableStock from the current composition, so they use the stock of the
                // variant that was selected at that point.
                ProductVariantsSection(
                    quantity = quantity.intValue,
                    maxStock = maxAvailableStock,
                    selectedVariant = selectedVariant.value,
                    variants = loadedListing.variants,
                    // A new variant brings its own stock, so the quantity is kept within it.
                    onVariantSelected = {
                        selectedVariant.value = it
                        quantity.intValue = quantity.intValue.coerceIn(1, maxOf(1, it.stockQuantity))
                    },
                    onQuantityChange = { quantity.intValue = it.coerceIn(1, maxOf(1, maxAvailableStock)) },
                )
            }

        }
    }
}
