/*
 * Summarises the caller's list of children on the profile screen as one tappable card. The title
 * shows the list's size. The body shows either an empty-state prompt or a one-line roll of every
 * child, and a trailing arrow marks the card as the way into the children manager. The list is
 * only read here; adding or editing children happens behind the navigation callback.
 */
package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.KidProfile
import com.brabevio.ykbarvip.ui.theme.appCardSurface

/** Profile card listing the registered children; a tap opens the children manager. */
@Composable
fun ChildrenManagementCard(onNavigateToChildrenManager: () -> Unit, children: List<KidProfile>) {
    // The whole card is the click target through ElevatedCard's onClick, so the arrow icon has no
    // handler of its own.
    ElevatedCard(
        onClick = onNavigateToChildrenManager,
        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = appCardSurface),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("👶", fontSize = 28.sp)
            Spacer(Modifier.width(12.dp))
            // Weight 1 lets the text column take the remaining width, which keeps the emoji and
            // the arrow at their natural size at either end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "أطفالي (${children.size})",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // Each child renders as emoji, name, then age label in parentheses, and entries
                // are joined by an Arabic comma; two children give two entries with one separator
                // between them. Long lists are not shortened here.
                Text(
                    if (children.isEmpty()) "لا يوجد أطفال مسجلين بعد، اضغطي للإضافة"
                    else children.joinToString("، ") { "${it.getEmoji()} ${it.name} (${it.getAgeLabel()})" },
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = "إدارة أطفالي",
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
