/*
 * Renders the one placeholder the home feed shows when it has no listings to draw. It chooses a
 * spinner, an empty message, an error with retry or a no-results message from the load state, the
 * listings and the feed error. The retry launches a repository refresh in the given scope. The
 * three top-level composables are standalone loading, error and empty layouts.
 */
package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.data.model.HomeSection
import com.brabevio.ykbarvip.data.model.Listing
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.LoadState
import com.brabevio.ykbarvip.ui.components.YkbarLoadState
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appSubtitle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The State holders are read through .value inside invoke, so recomposition picks up their
 * changes, while feedError is a plain value fixed for each instance.
 */
class HomeScreenStateItem(
    private val feedError: String?,
    private val refreshScope: CoroutineScope,
    private val selectedSection: MutableState<HomeSection>,
    private val repository: YkbarRepository,
    private val searchQuery: MutableState<String>,
    private val loadState: State<LoadState>,
    private val listings: State<List<Listing>>
) {
    /** Lazy list item showing the loading, empty or error state of the feed. */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        Box(
            modifier = Modifier.fillMaxWidth()
                .padding(40.dp),
            contentAlignment = Alignment.Center
        ) {
            // Branch order matters: the spinner shows only while loading with an empty list, and
            // loading with listings present falls through to the later branches.
            if (loadState.value is LoadState.Loading && listings.value.isEmpty()) {
                YkbarLoadState(
                    state = LoadState.Loading
                )
            } else if (loadState.value is LoadState.Content) {
                // A Content state gets this message even when feedError is set, because this check
                // comes before the error branch.
                Text(
                    text = "لا توجد معروضات حالياً في هذا القسم.. كوني أول من يضيف إعلاناً! 🌸",
                    color = appSubtitle,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            } else if (feedError != null) {
                // The lambda is remembered against the state holders rather than their values, so
                // it stays stable while each retry still reads the current section and query.
                YkbarLoadState(
                    state = LoadState.Error(feedError),
                    onRetry = remember(refreshScope, selectedSection, repository, searchQuery) {
                        { onRetry(refreshScope, selectedSection, repository, searchQuery) }
                    }
                )
            } else {
                // Reached when the state is not Content and there is no error, for example Loading
                // with a non-empty list and a null feedError.
                Text(
                    text = "لا توجد نتائج مطابقة لبحثكِ في هذا القسم 🌸",
                    color = appSubtitle,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }

    companion object {
        /**
         * Returns once the coroutine is launched, and nothing here cancels or merges repeated
         * taps.
         */
        private fun onRetry(refreshScope: CoroutineScope, selectedSection: MutableState<HomeSection>, repository: YkbarRepository, searchQuery: MutableState<String>) {
            refreshScope.launch {
                // Both values are read when the coroutine runs, not when the retry was built.
                repository.refresh(selectedSection.value, searchQuery.value)
            }
        }
    }

}

/** Feed spinner while the listings load. */
@Composable
internal fun LoadingState(modifier: Modifier = Modifier) {
    // Fills the width so the spinner is centered horizontally.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        YkbarLoadState(state = LoadState.Loading)
    }
}

/** Feed error with its retry. */
@Composable
internal fun ErrorState(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        YkbarLoadState(state = LoadState.Error(message), onRetry = onRetry)
    }
}

/** Empty feed message with one action under it. */
@Composable
internal fun EmptyState(message: String, actionLabel: String, onAction: () -> Unit, modifier: Modifier = Modifier) {
    // Unlike the other two layouts, this one does not fill the width.
    Column(
        modifier = modifier.padding(40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = message,
            color = appSubtitle,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(12.dp))
        TextButton(onClick = onAction) {
            Text(text = actionLabel, color = appBrandPurpleText, fontWeight = FontWeight.Bold)
        }
    }
}
