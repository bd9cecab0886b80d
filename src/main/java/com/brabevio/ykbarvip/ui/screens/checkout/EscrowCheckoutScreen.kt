/*
 * Shows the escrow checkout for one listing, variant and quantity, and places the order through
 * the repository. The listing comes from the repository cache or, failing that, from a fetch whose
 * loading, error and retry states fill a placeholder screen. Once the listing is present, the unit
 * price and total are derived from the chosen variant. Delivery, meetup and payment choices are
 * held in saveable state and sent with the order. The in-flight flag for placing the order comes
 * from a repository flow keyed by the listing id, and the new order's id goes to onOrderPlaced.
 */
package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.DeliveryType
import com.brabevio.ykbarvip.ui.components.LoadState
import com.brabevio.ykbarvip.ui.components.YkbarLoadState
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.maxReadableWidth
import kotlinx.coroutines.launch

/**
 * When repository is null, the instance returned by YkbarRepository.getInstance for the current
 * context is used, so callers can pass their own repository.
 */
@Composable
fun EscrowCheckoutScreen(
    listingId: String,
    variantId: String,
    quantity: Int,
    onNavigateBack: () -> Unit,
    onOrderPlaced: (String) -> Unit,
    repository: YkbarRepository? = null
) {
    val context = LocalContext.current
    val activeRepository = repository ?: YkbarRepository.getInstance(context)
    val coroutineScope = rememberCoroutineScope()

    // Read once per listingId. A hit skips the network fetch and the placeholder entirely.
    val cachedListing = remember(listingId) { activeRepository.getListingById(listingId) }
    // Keyed on listingId, so a new id restarts from that id's cached value. A successful fetch
    // later replaces it.
    var listingState by remember(listingId) { mutableStateOf(cachedListing) }

    // Fetch the listing by id when it isn't in the repository cache.
    var loadState by remember(listingId) { mutableStateOf<LoadState?>(if (cachedListing == null) LoadState.Loading else null) }
    // Not keyed on listingId, so an error from an earlier id stays until the next fetch clears or
    // replaces it.
    var fetchError by remember { mutableStateOf<String?>(null) }
    
    // Runs again whenever listingId changes and is cancelled when the screen leaves composition.
    // It fetches only on a cache miss.
    LaunchedEffect(listingId) {
        if (cachedListing == null) {
            loadState = LoadState.Loading
            val result = activeRepository.fetchListingById(listingId)
            result.onSuccess { 
                listingState = it 
                loadState = null
                fetchError = null
            }
            result.onFailure { 
                // On failure the listing stays null, so the placeholder below switches from the
                // spinner to the error state.
                loadState = null
                fetchError = it.message ?: "تعذّر تحميل المنتج"
            }
        }
    }

    val listing = listingState
    // Loading or error placeholder until the listing is available.
    if (listing == null || loadState is LoadState.Loading) {
        Scaffold(
            topBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                    Text(
                        "إتمام الطلب بضمان يكبر 🛡️",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    // Empty end slot gives SpaceBetween three children, keeping the title between
                    // the back button and this box.
                    Box(modifier = Modifier.size(40.dp))
                }
            }
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(appBackground)
                    .padding(innerPadding),
                contentAlignment = Alignment.TopStart
            ) {
                // Shows an error whenever fetchError is set, otherwise the loading state. Retry
                // clears the error, marks loading and repeats the same success and failure
                // handling as the launched effect, in the screen's coroutine scope.
                YkbarLoadState(
                    state = if (fetchError != null) LoadState.Error(fetchError!!) else LoadState.Loading,
                    onRetry = {
                        fetchError = null
                        loadState = LoadState.Loading
                        coroutineScope.launch {
                            val result = activeRepository.fetchListingById(listingId)
                            result.onSuccess {
                                listingState = it
                                loadState = null
                                fetchError = null
                            }
                            result.onFailure {
                                loadState = null
                                fetchError = it.message ?: "تعذّر تحميل المنتج"
                            }
                        }
                    }
                )
            }
        }
        // Nothing below is composed until a listing exists, so the form state is first created
        // only after loading succeeds.
        return
    }

    // An unmatched variantId yields null, and the price falls back to the listing's base price
    // with no variant surcharge.
    val selectedVariant = listing.variants.firstOrNull { it.id == variantId }
    val unitPrice = listing.price + (selectedVariant?.additionalPrice ?: 0.0)
    // Example: price 100.0, additionalPrice 25.0 and quantity 3 give unitPrice 125.0 and
    // totalAmount 375.0, all in Double arithmetic.
    val totalAmount = unitPrice * quantity

    // DeliveryType is saved through DeliveryTypeOrdinalSaver, so the choice survives configuration
    // changes and process recreation along with the other form fields.
    var deliveryType by rememberSaveable(saver = DeliveryTypeOrdinalSaver) { mutableStateOf(DeliveryType.SAFE_MEETUP) }
    var meetupLocation by rememberSaveable { mutableStateOf("") }
    // The payment channel is kept as a plain string id, with this channel preselected.
    var selectedPaymentChannel by rememberSaveable { mutableStateOf("VODAFONE_CASH") }
    var receiptUploaded by rememberSaveable { mutableStateOf(false) }
    // Emits false before the repository flow's first value. Collection pauses while the lifecycle
    // is below STARTED.
    val placingOrderForListing by activeRepository.placingOrderFor(listing.id).collectAsStateWithLifecycle(initialValue = false)
    // Plain remember, so an order error is dropped on configuration change, unlike the saveable
    // form fields.
    var orderError by remember { mutableStateOf<String?>(null) }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onNavigateBack) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null
                    )
                }
                Text(
                    "إتمام الطلب بضمان يكبر 🛡️",
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                )
                Box(modifier = Modifier.size(40.dp))
            }
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(appBackground)
                .padding(innerPadding)
                .padding(horizontal = 18.dp)
                .maxReadableWidth()
        ) {
            item {
                // Receives the already computed unit price and total, so the shown amounts match
                // the values derived above.
                EscrowSummaryCard(
                    listing = listing,
                    selectedVariant = selectedVariant,
                    quantity = quantity,
                    unitPrice = unitPrice,
                    totalAmount = totalAmount
                )
            }

            item {
                EscrowTrustCard()
            }

            item {
                EscrowDeliverySection(
                    selectedDelivery = deliveryType,
                    meetupLocation = meetupLocation,
                    onDeliveryChange = { deliveryType = it },
                    onLocationChange = { meetupLocation = it }
                )
            }

            item {
                EscrowPaymentSection(
                    selectedChannel = selectedPaymentChannel,
                    receiptUploaded = receiptUploaded,
                    onChannelChange = { selectedPaymentChannel = it },
                    onReceiptUploadedChange = { receiptUploaded = it }
                )
            }

            item {
                // The in-flight flag and the last failure message drive this section's button and
                // error display.
                EscrowPlaceOrderSection(
                    placingOrder = placingOrderForListing,
                    orderError = orderError,
                    onPlaceOrder = {
                        coroutineScope.launch {
                            // Clears the previous failure before each attempt so a stale message
                            // does not stay beside a new try.
                            orderError = null
                            // The order carries the shown choices: variant, quantity, delivery,
                            // meetup location and payment channel. On success, the caller
                            // receives the new order's id for navigation.
                            activeRepository.placeOrder(
                                listingId = listing.id,
                                quantity = quantity,
                                meetupLocation = meetupLocation,
                                variantId = selectedVariant?.id,
                                deliveryType = deliveryType.name,
                                paymentChannel = selectedPaymentChannel
                            ).onSuccess { order ->
                                onOrderPlaced(order.id)
                            }.onFailure { error ->
                                orderError = error.message ?: "تعذر تنفيذ الطلب"
                            }
                        }
                    }
                )
            }
        }
    }
}
