/*
 * Renders one lazy-list item where the user picks a front and a back card image, each through its
 * own photo-picker launcher. The class holds no state of its own: it only reads the two
 * caller-owned MutableState Uri holders to show each slot, and a null value means nothing has been
 * picked. Tapping a slot launches the matching launcher, and its result goes to the callback
 * registered when the caller created that launcher.
 */
package com.brabevio.ykbarvip.ui.screens.auth

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// List item with the front and back ID card photo slots.
internal class IdCardPhotosItem(
    private val frontPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val backPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val frontUri: MutableState<Uri?>,
    private val backUri: MutableState<Uri?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Taking a LazyItemScope means this is called from inside a lazy list item block; apply
        // only makes the scope the receiver, and the three children are emitted in order into the
        // item.
        scope.apply {
            Spacer(modifier = Modifier.height(18.dp))
            Text("صور بطاقة الرقم القومي (سارية):", style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
            Spacer(modifier = Modifier.height(10.dp))

            // Both slots use weight(1f) inside a full-width row, so each gets half of the width
            // left after the 10.dp gap; a 330dp row gives 160dp per slot.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Reading frontUri.value during composition subscribes to that state, so a new
                // value recomposes this slot.
                IdCardSlot(
                    label = "صورة الوجه الأمامي",
                    uri = frontUri.value,
                    onPick = { frontPicker.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly)) },
                    modifier = Modifier.weight(1f)
                )
                // ImageOnly limits the picker to images, and the picked Uri, or null on cancel,
                // goes to backPicker's callback.
                IdCardSlot(
                    label = "صورة الوجه الخلفي",
                    uri = backUri.value,
                    onPick = { backPicker.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly)) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
