package com.brabevio.ykbarvip.ui.screens.auth

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns a content block for a lazy list item. It draws nothing once isOtpStep is true, so the
 * divider and sign-in surface show only on the first step.
 */
@Composable
private fun authScreenItemContent(
    scope: CoroutineScope,
    context: Context,
    repository: YkbarRepository,
    onAuthSuccess: () -> Unit,
    isOtpStep: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    isRegisterMode: MutableState<Boolean>,
    ): @Composable LazyItemScope.() -> Unit = {
                if (!isOtpStep.value) {
                    // Both dividers take weight 1f, so they split the width left after the label
                    // equally, which keeps the label centred.
                    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        HorizontalDivider(modifier = Modifier.weight(1f), thickness = 1.dp, color = appCardBorder)
                        Text("\u0623\u0648", modifier = Modifier.padding(horizontal = 12.dp), color = appSubtitle, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        HorizontalDivider(modifier = Modifier.weight(1f), thickness = 1.dp, color = appCardBorder)
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    val shape = RoundedCornerShape(16.dp)
                    val surfaceColor = appSurface
                    val stroke = BorderStroke(1.dp, appCardBorder)
                    // isLoading is set before the coroutine is launched, so the flag changes
                    // within the click itself rather than after the first suspension in
                    // authScreenSubmit.
                    Surface(
                        onClick = { isLoading.value = true; scope.launch { authScreenSubmit(context = context, repository = repository, isLoading = isLoading, onAuthSuccess = onAuthSuccess, errorMessage = errorMessage) } },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        shape = shape,
                        color = surfaceColor,
                        border = stroke
                    ) {
                        // isRegisterMode only reaches the surface content here; authScreenSubmit
                        // is not given it.
                        AuthScreenSurfaceContent(isRegisterMode = isRegisterMode)
                    }

                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
