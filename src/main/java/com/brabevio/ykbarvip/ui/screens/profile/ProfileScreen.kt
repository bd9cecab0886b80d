/*
 * Builds the profile screen: a tappable identity card, a wallet summary, a children card and a
 * sign-out button, all in one scrolling list. The repository is the one passed in or, failing
 * that, the shared instance for this context. Its wallet, current-user and children flows are
 * collected with lifecycle awareness and start from an empty MomWallet, a null user and an empty
 * list, so the first frame draws placeholders until each flow emits. A one-time effect asks the
 * repository to reload, and the new values come back only through those flows. Sign-out is guarded
 * by one mutable flag that is shared with the sign-out call.
 */
package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.MomWallet
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appCardSurface
import com.brabevio.ykbarvip.ui.theme.appMomInk
import com.brabevio.ykbarvip.ui.theme.appMomPaintedGradient
import com.brabevio.ykbarvip.ui.theme.maxReadableWidth
import com.brabevio.ykbarvip.ui.theme.momInk
import kotlinx.coroutines.launch
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    onNavigateBack: () -> Unit,
    onNavigateToChildrenManager: () -> Unit,
    onNavigateToIdVerification: () -> Unit,
    onNavigateToSettings: () -> Unit = {},
    onSignedOut: () -> Unit = {},
    repository: YkbarRepository? = null,
) {
    // The context serves twice: to look up the shared repository when none is injected, and as the
    // receiver of signOut in the button handler.
    val context = LocalContext.current
    val repo = repository ?: YkbarRepository.getInstance(context)

    val scope = rememberCoroutineScope()
    // Kept as a named MutableState rather than only a delegate, so the state object itself can be
    // handed to signOut while the delegate below reads and writes the same value.
    val isSigningOutState = remember { mutableStateOf(false) }
    var isSigningOut by isSigningOutState
    // The default MomWallet lets the balance texts render before the repository has emitted
    // anything.
    val walletBalance by repo.wallet.collectAsStateWithLifecycle(
        initialValue = MomWallet()
    )
    // Held as a State object as well as a delegate because the verification chip is built from the
    // State itself, not from a snapshot of the user.
    val currentUserState = repo.currentUser.collectAsStateWithLifecycle(initialValue = null)
    val currentUser by currentUserState

    // Refresh the wallet balance, then load the children list.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition, not on
        // recomposition. The two calls run in order in one coroutine: fetchChildren starts only
        // after refreshWallet returns, and if refreshWallet throws, the children are not fetched
        // in that run.
        repo.refreshWallet()
        repo.fetchChildren()
    }
    // Until the first emission the children card receives an empty list.
    val children by repo.children.collectAsStateWithLifecycle(initialValue = emptyList())

    // Formats with the ar-EG locale and the pattern %,.2f, so 1234.5 gets a thousands separator
    // and two decimals (1,234.50 in that locale's own digits and symbols), followed by the pound
    // suffix.
    fun formatEgp(amount: Double): String =
        String.format(Locale("ar", "EG"), "%,.2f", amount) + " ج.م"

    // SpaceBetween places the back and settings buttons at opposite edges, with the title between
    // them.
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, "رجوع", tint = MaterialTheme.colorScheme.onSurface)
                }
                Text(
                    "الملف الشخصي والمحفظة 🌸",
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                )
                IconButton(onClick = onNavigateToSettings) {
                    Icon(Icons.Default.Settings, "الإعدادات", tint = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        },
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(appBackground)
                .padding(innerPadding)
                .padding(horizontal = 18.dp)
                .maxReadableWidth(),
        ) {
            item {
                // Copied into a plain local because a delegated property cannot be smart-cast, and
                // the null checks below need a stable value.
                val user = currentUser
                // Tapping anywhere on the card goes to ID verification, the same destination the
                // status chip is given.
                ElevatedCard(
                    onClick = onNavigateToIdVerification,
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.elevatedCardColors(containerColor = appCardSurface),
                    elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Avatar shows the name's initial, or the last phone digits.
                        val initial = user?.fullName?.firstOrNull()?.uppercaseChar()?.toString()
                            ?: user?.phoneNumber?.takeLast(2)?.ifEmpty { "؟" }
                            ?: "؟"
                        // Worked cases for the initial: name "sara" shows "S"; an empty name gives
                        // no first character and falls through to the phone, so "0101234567" shows
                        // "67"; an empty phone, or no user at all, shows "؟".
                        Surface(
                            modifier = Modifier.size(56.dp),
                            shape = CircleShape,
                            color = MaterialTheme.colorScheme.primaryContainer,
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Text(
                                    initial,
                                    style = MaterialTheme.typography.titleLarge,
                                    fontWeight = FontWeight.Bold,
                                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                                )
                            }
                        }
                        Spacer(Modifier.width(12.dp))
                        // Weight 1 makes the text column take whatever width is left after the 56
                        // dp avatar and the 12 dp spacer.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                user?.fullName ?: "—",
                                style = MaterialTheme.typography.titleLarge,
                                fontWeight = FontWeight.Bold,
                                color = MaterialTheme.colorScheme.onSurface,
                            )
                            Text(
                                user?.phoneNumber ?: "—",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            // The verification status, from the status card's chip.
                            ProfileVerifiedCardContent(onNavigateToIdVerification, currentUserState).StatusChip()
                        }
                    }
                }
            }
            item {
                // One snapshot of the wallet, so all three figures come from the same emission.
                val wallet = walletBalance
                val paintedGradient = appMomPaintedGradient()
                // The Surface is transparent and only supplies the rounded shape, the clipping and
                // the shadow. The gradient Box inside paints the actual fill, and the Surface
                // clips that fill to the 22 dp corners.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(22.dp),
                    color = Color.Transparent,
                    shadowElevation = 6.dp,
                ) {
                    Box(modifier = Modifier.background(paintedGradient).padding(20.dp)) {
                        Column {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text("رصيد المحفظة", style = MaterialTheme.typography.labelSmall, color = momInk)
                                    Text(
                                        formatEgp(wallet.availableBalance),
                                        style = MaterialTheme.typography.displaySmall,
                                        fontWeight = FontWeight.Black,
                                        color = momInk,
                                    )
                                }
                            }

                            Spacer(Modifier.height(12.dp))

                            // Each title is paired with its amount and destructured in forEach.
                            // SpaceEvenly spreads the two centred columns across the row.
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                                // The titles use this colour at 75% alpha and the amounts use it
                                // at full strength, so the figures stand out from their labels.
                                val onInk = appMomInk
                                // Only the escrow and savings figures are listed here. The headline
                                // figure is the available balance as supplied, not a sum taken in
                                // this screen.
                                listOf("محجوز في الضمان" to wallet.reservedEscrowBalance, "إجمالي توفيرك" to wallet.totalLifetimeSavings).forEach { (title, amount) ->
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Text(
                                            title,
                                            style = MaterialTheme.typography.labelMedium,
                                            color = onInk.copy(alpha = 0.75f),
                                        )
                                        Text(
                                            formatEgp(amount),
                                            style = MaterialTheme.typography.titleMedium,
                                            fontWeight = FontWeight.SemiBold,
                                            color = onInk,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Receives the collected list, which is empty until the repository emits after
            // fetchChildren.
            item { ChildrenManagementCard(onNavigateToChildrenManager, children) }
            item { Spacer(Modifier.height(16.dp)) }

            item {
                // Two guards stop a double sign-out: the early return catches a second tap that
                // lands before recomposition, and enabled turns false once the flag is read again.
                // The flag is set before the coroutine starts. The scope belongs to this
                // composition, so leaving the screen cancels a sign-out still in progress, and
                // signOut also receives the flag state.
                TextButton(
                    onClick = {
                        if (isSigningOut) return@TextButton
                        isSigningOut = true
                        scope.launch { context.signOut(onSignedOut, isSigningOutState) }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isSigningOut,
                ) {
                    // The label shows progress for as long as the shared flag stays true.
                    Text(
                        if (isSigningOut) "جاري الخروج..." else "خروج من الحساب",
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            // Leaves room after the sign-out button at the end of the list.
            item { Spacer(Modifier.height(32.dp)) }
        }
    }
}
