/*
 * Connects the escrow order button in a lazy checkout list to the repository.
 * EscrowOrderButtonItem keeps the caller's states and callbacks. Its invoke renders
 * EscrowPlaceOrderSection and passes it a click handler. That handler clears the old error, then
 * launches a coroutine in the given scope that places the order with the listing id, quantity and
 * notes. Both outcomes refresh the wallet before reporting: success hands the new order id to
 * onOrderPlaced, and failure writes a message into orderError, which the section shows above the
 * button on the next recomposition. placingOrder is only read here, so its owner decides when the
 * button locks.
 */
package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.ui.components.YkbarInlineError
import com.brabevio.ykbarvip.ui.components.YkbarPrimaryButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Owns no state itself: every mutable value is a state object the caller created, so writes to
 * orderError and reads of meetupNotes are shared with the rest of the screen.
 */
class EscrowOrderButtonItem(
    private val placingOrder: State<Boolean>,
    private val scope: CoroutineScope,
    private val repository: YkbarRepository,
    private val listing: Listing,
    private val quantity: Int,
    private val meetupNotes: MutableState<String>,
    private val onOrderPlaced: (String) -> Unit,
    private val orderError: MutableState<String?>
) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        itemScope.EscrowPlaceOrderSection(
            placingOrder = placingOrder.value,
            orderError = orderError.value,
            onPlaceOrder = {
                                    orderError.value = null
                                    scope.launch {
                                        // Blank notes are sent as null
                                        val noteValue = meetupNotes.value.takeIf { it.isNotBlank() }
                                        // The notes are read when the coroutine starts, not when
                                        // the button was drawn, so the latest typed text is the
                                        // one sent.
                                        val orderResult = repository.placeEscrowOrder(listing.id, quantity, noteValue)
                                        if (orderResult.isSuccess) {
                                            val orderId = orderResult.getOrThrow()
                                            // The wallet is refreshed on both branches; here it
                                            // happens before the order id is passed to
                                            // onOrderPlaced.
                                            repository.refreshWallet()
                                            onOrderPlaced(orderId)
                                        } else {
                                            val failure = orderResult.exceptionOrNull()
                                            if (failure != null) {
                                                repository.refreshWallet()
                                                // A non-null value here makes
                                                // EscrowPlaceOrderSection show the inline error, and
                                                // an exception with no message gets the fixed
                                                // fallback text instead.
                                                orderError.value = failure.message ?: "فشل إتمام الطلب"
                                            }
                                        }
                                    }
            }
        )
    }
}

/**
 * The order button with the last failure above it. The button is disabled while an order is in
 * flight.
 */
@Composable
fun LazyItemScope.EscrowPlaceOrderSection(
    placingOrder: Boolean,
    orderError: String?,
    onPlaceOrder: () -> Unit,
) {
        Spacer(modifier = Modifier.height(24.dp))
                        // The error block and its 10 dp gap appear only while orderError is
                        // non-null, so clearing it to null at click time removes both.
                        orderError?.let { errMsg ->
                            YkbarInlineError(
                                message = errMsg
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                        }
                        YkbarPrimaryButton(
                            text = if (placingOrder) "جاري تأكيد الطلب..." else "تأكيد الطلب وحجز المبلغ في أمان يكبر 🛡️",
                            onClick = {
                                if (!placingOrder) {
                                    // The flag is checked again inside the click, so a tap that
                                    // lands before the button recomposes as disabled does not
                                    // start a second order.
                                    onPlaceOrder()
                                }
                            },
                            enabled = !placingOrder
                        )
                        Spacer(modifier = Modifier.height(30.dp))
}
