/*
 * Renders the home feed: on entry it loads listings, blog posts, wallet, children and
 * notifications from the repository, and it runs the live activity engine only while the screen is
 * composed. Four saveable selections (section, age stage, new or used type, and search text) drive
 * the feed in two ways. Section and search are sent to the server through fetchListings, and all
 * four filter the returned listings again on the device. The listings load state then picks a
 * loading, error, empty or grid view, followed by a blog strip for the kids section. A live
 * activity popup is drawn over everything.
 */
package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.MainAppSection
import com.brabevio.ykbarvip.engine.LiveActivityEngine
import com.brabevio.ykbarvip.ui.components.LiveActivityPopup
import com.brabevio.ykbarvip.ui.components.LoadState
import com.brabevio.ykbarvip.ui.navigation.YkbarBottomBar
import com.brabevio.ykbarvip.ui.theme.AgeStages
import com.brabevio.ykbarvip.ui.theme.adaptiveGridColumns
import com.brabevio.ykbarvip.ui.theme.appBackground
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(
    onNavigateToProduct: (String) -> Unit,
    onNavigateToAiScan: () -> Unit,
    onNavigateToBlog: () -> Unit,
    onNavigateToSavings: () -> Unit,
    onNavigateToChat: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToNotifications: () -> Unit = {},
    onNavigateToAssistant: () -> Unit = {},
    currentRoute: () -> String = { "home" },
    onTabSelected: (String) -> Unit = {},
    repository: YkbarRepository? = null
) {
    val context = LocalContext.current
    // An injected repository takes precedence, which lets a caller supply its own instance;
    // otherwise the shared instance from getInstance is used.
    val repo = repository ?: YkbarRepository.getInstance(context)

    // The engine's current activity is read at file scope from LiveActivityEngine rather than from
    // the repository; only the popup at the bottom uses it.
    val currentActivity by LiveActivityEngine.currentActivity.collectAsStateWithLifecycle()
    val listings by repo.listings.collectAsStateWithLifecycle(emptyList())
    val isLoading by repo.isLoading.collectAsStateWithLifecycle(false)
    // The initial value null stands for "no state emitted yet", and the when over the state below
    // handles it on purpose.
    val listingsState by repo.listingsState.collectAsStateWithLifecycle(null)
    val currentUser by repo.currentUser.collectAsStateWithLifecycle(null)
    val blogPosts by repo.blogPosts.collectAsStateWithLifecycle(emptyList())
    val unreadCount by repo.unreadNotificationCount.collectAsStateWithLifecycle(0)
    val kidStages = AgeStages.stages

    val gridColumns = adaptiveGridColumns()
    val coroutineScope = rememberCoroutineScope()

    // The pull indicator spins only when a load runs while listings are already on screen. A first
    // load with an empty list leaves it idle, and the Loading branch of the feed shows progress
    // instead.
    val isRefreshing = isLoading && listings.isNotEmpty()
    val feedError = (listingsState as? LoadState.Error)?.message

    // With the constant key this block runs once each time the screen enters composition, not on
    // recomposition. The unfiltered fetchListings here runs alongside the keyed effect below,
    // which also runs on entry.
    LaunchedEffect(true) {
        LiveActivityEngine.startLiveEngine()
        repo.fetchListings()
        repo.fetchBlogPosts()
        repo.refreshWallet()
        repo.fetchChildren()
        repo.fetchNotifications()
    }

    // Pairs with startLiveEngine above, so the engine stops whenever the screen leaves
    // composition.
    DisposableEffect(true) {
        onDispose { LiveActivityEngine.stopLiveEngine() }
    }

    // The enum is saved by its name and restored with valueOf. A saved name that matches no
    // constant would make valueOf throw IllegalArgumentException during restore.
    var selectedSection by rememberSaveable(
        stateSaver = Saver<MainAppSection, String>(
            save = { it.name },
            restore = { MainAppSection.valueOf(it) }
        )
    ) { mutableStateOf(MainAppSection.KIDS_BABY) }
    var selectedStageId by rememberSaveable { mutableStateOf<String?>(null) }
    // The accepted values are "ALL", "NEW" and "USED". Any other string behaves like "ALL" in the
    // filter below.
    var filterType by rememberSaveable { mutableStateOf("ALL") }
    var searchQuery by rememberSaveable { mutableStateOf("") }

    // Restarts whenever the section or the search text changes, so each edit to searchQuery
    // cancels the previous run and launches a new fetch. A blank query is sent as null. Only two
    // sections map to a server category; the others fetch with no category.
    LaunchedEffect(selectedSection, searchQuery) {
        val categoryFilter = when (selectedSection) {
            MainAppSection.KIDS_BABY -> "CHILD"
            MainAppSection.WOMEN_ADULTS -> "MOTHER"
            else -> null
        }
        repo.fetchListings(query = searchQuery.ifBlank { null }, category = categoryFilter)
    }

    // The server filter is narrower than the section it serves, so this filter applies all four
    // selections again on the device. Results are recomputed only when one of the five keys
    // changes.
    val filteredListings = remember(listings, selectedSection, selectedStageId, filterType, searchQuery) {
        listings.filter { listing ->
            val matchesSection = when (selectedSection) {
                // A listing passes by exact categoryId or by a substring of categoryName. For
                // example, categoryId "strollers" passes in KIDS_BABY even when its name matches
                // none of the listed substrings.
                MainAppSection.KIDS_BABY -> listing.categoryId == "kids_baby" || listing.categoryId == "strollers" || listing.categoryId == "carseats" || listing.categoryName.contains("طفل", ignoreCase = true) || listing.categoryName.contains("أطفال", ignoreCase = true) || listing.categoryName.contains("لعبة", ignoreCase = true) || listing.categoryName.contains("عربيات", ignoreCase = true)
                MainAppSection.HOME_KITCHEN -> listing.categoryId == "home_kitchen" || listing.categoryName.contains("مطبخ", ignoreCase = true) || listing.categoryName.contains("منزل", ignoreCase = true)
                MainAppSection.TEENS_YOUTH -> listing.categoryId == "teens_youth" || listing.categoryName.contains("شباب", ignoreCase = true) || listing.categoryName.contains("بنات", ignoreCase = true)
                MainAppSection.WOMEN_ADULTS -> listing.categoryId == "women_adults" || listing.categoryName.contains("أمهات", ignoreCase = true) || listing.categoryName.contains("نساء", ignoreCase = true) || listing.categoryName.contains("سواريه", ignoreCase = true)
            }

            // Stage filtering applies only in KIDS_BABY, the only section that shows stage chips.
            // A null stage id means all stages pass.
            val matchesStage = if (selectedSection == MainAppSection.KIDS_BABY) {
                selectedStageId == null || listing.targetStageId == selectedStageId
            } else {
                true
            }

            // Type is derived from isMerchant. For example, with "USED" selected, a listing with
            // isMerchant true is dropped even if it matches its section.
            val matchesType = when (filterType) {
                "NEW" -> listing.isMerchant
                "USED" -> !listing.isMerchant
                else -> true
            }

            // The query is matched case-insensitively against the title or the category name, so
            // "Kids" matches a title containing "kids". A blank query lets every listing through.
            val matchesSearch = searchQuery.isBlank() ||
                    listing.title.contains(searchQuery, ignoreCase = true) ||
                    listing.categoryName.contains(searchQuery, ignoreCase = true)

            // All four checks must hold. A TEENS_YOUTH listing with categoryId "teens_youth" under
            // "NEW" passes only if isMerchant is true and the search text, if any, matches.
            matchesSection && matchesStage && matchesType && matchesSearch
        }
    }

    // currentRoute is a lambda, invoked here during composition, so the bar reads the route each
    // time this recomposes.
    Scaffold(
        bottomBar = {
            YkbarBottomBar(
                currentRoute = currentRoute(),
                onTabSelected = onTabSelected
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(appBackground)
                .padding(innerPadding)
        ) {
            // Pulling repeats the keyed effect's fetch with the same query and category mapping.
            // The same mapping is copied into the retry and empty-state actions below, so all four
            // must be changed together.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = {
                    coroutineScope.launch {
                        repo.fetchListings(
                            query = searchQuery.ifBlank { null },
                            category = when (selectedSection) {
                                MainAppSection.KIDS_BABY -> "CHILD"
                                MainAppSection.WOMEN_ADULTS -> "MOTHER"
                                else -> null
                            }
                        )
                    }
                },
                modifier = Modifier.fillMaxSize()
            ) {
                // The column scrolls vertically, so its children get unbounded height. That is why
                // the feed states below are given fixed heights.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                ) {
                    HomeTopBar(
                        currentUser = currentUser,
                        onNavigateToAiScan = onNavigateToAiScan,
                        onNavigateToNotifications = onNavigateToNotifications,
                        unreadCount = unreadCount,
                        searchQuery = searchQuery,
                        onSearchQueryChange = { searchQuery = it },
                        isSearching = isLoading,
                        onNavigateToSavings = onNavigateToSavings,
                        onNavigateToAssistant = onNavigateToAssistant
                    )

                    // Changing section also clears the stage, because stage chips exist only for
                    // KIDS_BABY. A stale stage id would hide items when the user returns there.
                    HomeSectionTabs(
                        selectedSection = selectedSection,
                        onSectionSelected = { section ->
                            selectedSection = section
                            selectedStageId = null
                        }
                    )

                    // The chips appear only for KIDS_BABY, matching the section-only stage check
                    // in the filter.
                    if (selectedSection == MainAppSection.KIDS_BABY) {
                        AgeStageFilterChips(
                            selectedStageId = selectedStageId,
                            onStageSelected = { selectedStageId = it },
                            stages = kidStages
                        )
                    }

                    UnifiedFilterChips(
                        selectedFilter = filterType,
                        onFilterSelected = { filterType = it }
                    )

                    Text(
                        text = "آخر التحديثات والمنتجات",
                        fontWeight = FontWeight.Bold,
                        fontSize = 17.sp,
                        color = MaterialTheme.colorScheme.onBackground,
                        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
                    )

                    // A null state, before the repository emits, is treated like Content, so the
                    // empty or grid branches render.
                    when (val state = listingsState) {
                        is LoadState.Loading -> {
                            LoadingState(modifier = Modifier.height(500.dp))
                        }
                        is LoadState.Error -> {
                            // feedError is taken from the same Error state, so the fallback text
                            // shows only when that error carries a null message.
                            ErrorState(
                                message = feedError ?: "حدث خطأ غير متوقع",
                                onRetry = {
                                    coroutineScope.launch {
                                        repo.fetchListings(
                                            query = searchQuery.ifBlank { null },
                                            category = when (selectedSection) {
                                                MainAppSection.KIDS_BABY -> "CHILD"
                                                MainAppSection.WOMEN_ADULTS -> "MOTHER"
                                                else -> null
                                            }
                                        )
                                    }
                                },
                                modifier = Modifier.height(500.dp)
                            )
                        }
                        null, is LoadState.Content -> {
                            when {
                                // This covers the case where nothing was loaded, and offers a
                                // refetch. When listings are loaded but the filters remove every
                                // item, the next branch applies instead.
                                filteredListings.isEmpty() && listings.isEmpty() -> {
                                    EmptyState(
                                        message = "لا توجد إعلانات حالياً في هذا القسم",
                                        actionLabel = "تحديث الصفحة",
                                        onAction = {
                                            coroutineScope.launch {
                                                repo.fetchListings(
                                                    query = searchQuery.ifBlank { null },
                                                    category = when (selectedSection) {
                                                        MainAppSection.KIDS_BABY -> "CHILD"
                                                        MainAppSection.WOMEN_ADULTS -> "MOTHER"
                                                        else -> null
                                                    }
                                                )
                                            }
                                        },
                                        modifier = Modifier.fillMaxWidth().height(500.dp)
                                    )
                                }
                                // Listings were loaded, but the current filters remove every item.
                                // The action resets stage, type and search and keeps the section.
                                // Clearing searchQuery also restarts the keyed fetch.
                                filteredListings.isEmpty() -> {
                                    EmptyState(
                                        message = "لا توجد منتجات حقيقية تطابق هذا الفلتر",
                                        actionLabel = "إظهار الكل",
                                        onAction = {
                                            selectedStageId = null
                                            filterType = "ALL"
                                            searchQuery = ""
                                        },
                                        modifier = Modifier.fillMaxWidth().height(400.dp)
                                    )
                                }
                                else -> {
                                    // rememberLazyGridState is called inside this branch, so the
                                    // scroll position is lost whenever another branch replaces the
                                    // grid. The fixed 600dp height bounds the grid inside the
                                    // scrolling column.
                                    AdaptiveListingsGrid(
                                        listings = filteredListings,
                                        gridState = rememberLazyGridState(),
                                        gridColumns = gridColumns,
                                        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
                                        onProductClick = onNavigateToProduct,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(600.dp)
                                            .padding(bottom = 16.dp)
                                    )
                                }
                            }
                        }
                    }

                    // The strip shows only in KIDS_BABY and only once posts exist. The else branch
                    // shows a placeholder while isLoading is true, which is the repository's
                    // shared flag that listings fetches also set.
                    if (selectedSection == MainAppSection.KIDS_BABY && blogPosts.isNotEmpty()) {
                        Column(
                            modifier = Modifier.padding(horizontal = 24.dp, vertical = 24.dp)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "مقالات ونصائح تربوية",
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 17.sp,
                                    color = MaterialTheme.colorScheme.onBackground
                                )
                                // Both the arrow and each card call onNavigateToBlog without
                                // passing a post, so every tap opens the same destination.
                                IconButton(onClick = onNavigateToBlog) {
                                    Icon(
                                        imageVector = Icons.Default.ArrowForward,
                                        contentDescription = "تفاصيل المقالات",
                                        tint = MaterialTheme.colorScheme.primary,
                                        modifier = Modifier.size(18.dp)
                                    )
                                }
                            }
                            
                            Spacer(modifier = Modifier.height(8.dp))
                            
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(16.dp)
                            ) {
                                // At most the first three posts are shown; a shorter list shows
                                // all of them.
                                items(blogPosts.take(3)) { post ->
                                    BlogCard(
                                        blog = post,
                                        onClick = onNavigateToBlog
                                    )
                                }
                            }
                        }
                    } else if (selectedSection == MainAppSection.KIDS_BABY && isLoading) {
                        LoadingState(modifier = Modifier.height(150.dp).padding(horizontal = 24.dp))
                    }
                }
            }

            // Placed after the refresh box in the Box, so it draws above the feed at the top
            // center. Dismissing goes straight to the engine, and a click with a null id does
            // nothing.
            LiveActivityPopup(
                activity = currentActivity,
                onDismiss = { LiveActivityEngine.dismissCurrentActivity() },
                onClick = { id -> if (id != null) onNavigateToProduct(id) },
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 8.dp)
            )
        }
    }
}
