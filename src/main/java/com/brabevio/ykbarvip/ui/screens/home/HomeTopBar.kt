/*
 * Builds the home screen header: a greeting row with four navigation icon buttons, and a search
 * field below it. Every value comes in as a parameter and every action goes out through a
 * callback, so nothing is remembered here. The user's name, unread count, query text and searching
 * flag all belong to the caller. The search field only reports keystrokes. The caller decides what
 * a query does and when isSearching turns on the trailing loading indicator.
 */
package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.data.api.ApiSessionDto
import com.brabevio.ykbarvip.ui.theme.appBrandPinkIcon
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * Greeting, the shortcut icons (savings, assistant, AI scan, notifications with the unread badge)
 * and the search field of the home feed.
 */
@Composable
internal fun HomeTopBar(
    currentUser: ApiSessionDto?,
    onNavigateToAiScan: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    unreadCount: Int,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    isSearching: Boolean,
    onNavigateToSavings: () -> Unit,
    onNavigateToAssistant: () -> Unit,
) {
    // The 18dp horizontal padding matches the other home sections, so the greeting and search
    // field line up with the chip rows.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp)) {
        // The greeting column takes weight 1f and absorbs all spare width, so the four icon
        // buttons pack together at the end edge and the greeting shrinks first on narrow screens.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without a signed-in user the greeting has no name.
            Column(modifier = Modifier.weight(1f)) {
                // A null user, a null fullName and a blank fullName such as "  " all fall back to
                // the nameless greeting. Any other name is inserted as given. maxLines = 1 keeps a
                // long name from adding height to the row.
                Text(
                    text = currentUser?.fullName?.takeIf { it.isNotBlank() }?.let { "أهلاً $it 🌸" } ?: "أهلاً بكِ 🌸",
                    style = MaterialTheme.typography.titleMedium.copy(color = appOnSurface, fontWeight = FontWeight.Bold, fontSize = 17.sp),
                    maxLines = 1
                )
                // This fixed prompt line shares the weighted column with the greeting, so it never
                // pushes the icons aside.
                Text(
                    text = "عن ماذا تبحثين اليوم؟",
                    style = MaterialTheme.typography.bodySmall.copy(color = appSubtitle, fontSize = 12.sp)
                )
            }
            // Each icon button passes its click straight to its callback with no guard. On screen
            // the order is savings, assistant, AI scan, then notifications.
            IconButton(onClick = onNavigateToSavings) {
                Icon(Icons.Default.Savings, contentDescription = "حاسبة التوفير", tint = appBrandPurpleIcon)
            }
            IconButton(onClick = onNavigateToAssistant) {
                Icon(Icons.Default.SmartToy, contentDescription = "المساعدة الذكية", tint = appBrandPurpleIcon)
            }
            IconButton(onClick = onNavigateToAiScan) {
                Icon(Icons.Default.CameraAlt, contentDescription = "تحليل ذكي", tint = appBrandPurpleIcon)
            }
            // Counts above 99 are capped in the badge text. For example, 42 shows "42" and 150
            // shows "99+". A zero or negative count draws no badge at all.
            IconButton(onClick = onNavigateToNotifications) {
                // The badge shows only while there are unread notifications.
                BadgedBox(badge = { if (unreadCount > 0) Badge { Text(if (unreadCount > 99) "99+" else unreadCount.toString()) } }) {
                    Icon(Icons.Default.Notifications, contentDescription = "الإشعارات", tint = appBrandPinkIcon)
                }
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // The field is controlled: it shows searchQuery, so typed text appears only if the caller
        // writes it back through onSearchQueryChange. singleLine keeps Enter from inserting a
        // newline.
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onSearchQueryChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("ابحثي عن منتج أو قسم...", fontSize = 13.sp) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = appSubtitle) },
            trailingIcon = { HomeLoadingIndicator(isLoading = isSearching) },
            singleLine = true,
            shape = RoundedCornerShape(50.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = appSurface,
                unfocusedContainerColor = appSurface,
                unfocusedBorderColor = appCardBorder
            )
        )
    }
}
