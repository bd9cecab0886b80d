/*
 * Shows the blog article list screen: it takes the shared repository, collects both the posts flow
 * and a separate load-state flow, and starts a fetch when the screen first enters composition. The
 * body then picks exactly one view from that state, checked in order: loading, error with retry,
 * empty message, or a lazy list of article cards. The retry button and the initial effect both
 * call the same repository fetch, so the two flows drive every view change.
 */
package com.brabevio.ykbarvip.ui.screens.blog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.BlogArticleCard
import com.brabevio.ykbarvip.ui.components.LoadState
import com.brabevio.ykbarvip.ui.components.YkbarLoadState
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.maxReadableWidth
import kotlinx.coroutines.launch

@Composable
fun BlogScreen(
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one repository reference for as long as this screen stays in composition,
    // instead of calling getInstance on every recomposition.
    val repository = remember { YkbarRepository.getInstance(context) }
    val coroutineScope = rememberCoroutineScope()

    val posts by repository.blogPosts.collectAsStateWithLifecycle(initialValue = emptyList())
    // Before the first emission the state is null, which is neither Loading nor Error, so the
    // screen falls through to the posts check.
    val postsState by repository.blogPostsState.collectAsStateWithLifecycle(initialValue = null)

    val isLoading = postsState is LoadState.Loading
    val errorMessage = (postsState as? LoadState.Error)?.message

    // Fetch posts when the screen opens
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit does not rerun on recomposition, but leaving and
        // re-entering composition fetches again.
        repository.fetchBlogPosts()
    }

    Scaffold(
        topBar = {
            Surface(
                color = appSurface,
                shadowElevation = 4.dp
            ) {
                IconButton(onClick = onNavigateBack) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null
                    )
                }
            }
        },
        containerColor = appBackground
    ) { innerPadding ->
        when {
            // Loading is checked first, so posts already held are hidden while a refetch is
            // running.
            isLoading -> {
                YkbarLoadState(
                    state = LoadState.Loading
                )
            }
            errorMessage != null -> {
                YkbarLoadState(
                    state = LoadState.Error(errorMessage),
                    onRetry = {
                        coroutineScope.launch {
                            repository.fetchBlogPosts()
                        }
                    }
                )
            }
            // This branch is reached when the state is null or is neither Loading nor Error, but
            // the post list is empty.
            posts.isEmpty() -> {
                YkbarLoadState(
                    state = null,
                    isEmpty = true,
                    emptyMessage = "لا توجد مقالات حالياً 🌸"
                )
            }
            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .maxReadableWidth(),
                    contentPadding = PaddingValues(
                        horizontal = 16.dp,
                        vertical = 8.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keying by id ties each card to its post when the list changes, and duplicate
                    // ids would make LazyColumn throw. Because there is only one contentType, all
                    // cards can reuse each other's compositions.
                    items(
                        items = posts,
                        key = { it.id },
                        contentType = { "article" }
                    ) { post ->
                        BlogArticleCard(post = post)
                    }
                    // Below the last card, spacedBy adds 8dp, this spacer adds 8dp and the bottom
                    // content padding adds 8dp, giving 24dp in all.
                    item {
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
            }
        }
    }
}
