package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.runtime.DisposableEffectResult
import com.brabevio.ykbarvip.engine.LiveActivityEngine

/**
 * Stops the [LiveActivityEngine] on teardown, as the DisposableEffect
 * inside [HomeScreen] does with its own onDispose.
 */
class LiveEngineStopper : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() { LiveActivityEngine.stopLiveEngine() }
}
