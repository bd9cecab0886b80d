/*
 * Shows a launch screen with a logo and two taglines centred over the app gradient. The content
 * grows from 0.8 to full size on a bouncy spring, and the callback fires after a fixed wait. One
 * local flag links the two: the effect flips it, which sets a new target for the animated scale,
 * then waits 2400 ms and calls onSplashFinished.
 */
package com.brabevio.ykbarvip.ui.screens.splash

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.R
import com.brabevio.ykbarvip.ui.theme.appBackgroundGradient
import com.brabevio.ykbarvip.ui.theme.appBrandGoldText
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onSplashFinished: () -> Unit) {
    // Starts false so the first frame draws at 0.8, and flipping it inside the effect gives the
    // spring a new target to move toward.
    var startAnimation by remember { mutableStateOf(false) }
    // Medium bouncy damping lets the scale overshoot 1.0 slightly before it settles, and low
    // stiffness slows the rise.
    val scale by animateFloatAsState(
        targetValue = if (startAnimation) 1.0f else 0.8f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessLow
        ),
        label = "splashLogoScale"
    )

    // The constant key runs the effect once per entry into composition, not on recomposition. If
    // the screen leaves composition before the wait ends, the coroutine is cancelled and the
    // callback never fires.
    LaunchedEffect(true) {
        startAnimation = true
        delay(2400) // Show splash for 2.4 seconds
        // Leaving the screen is up to the caller; if it does nothing, the splash stays shown.
        onSplashFinished()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(brush = appBackgroundGradient),
        contentAlignment = Alignment.Center
    ) {
        // Scaling the column grows the logo and both texts together, and it changes only drawing,
        // not the measured layout size.
        Column(
            modifier = Modifier.scale(scale),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Startup logo
            Image(
                painter = painterResource(R.drawable.logo_ykbar),
                contentDescription = "شعار يكبر VIP",
                modifier = Modifier
                    .fillMaxWidth(0.65f)
                    .height(120.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Startup Sub-headline
            Text(
                text = "عالم الأمهات الذكي والتوفير الفاخر 🌸",
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = appOnSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The second tagline uses the gold brand colour at 13 sp, smaller than the first
            // line's 16 sp.
            Text(
                text = "بيئة تداول موثقة وضمان مالي حقيقي 🛡️",
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = appBrandGoldText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }
}
