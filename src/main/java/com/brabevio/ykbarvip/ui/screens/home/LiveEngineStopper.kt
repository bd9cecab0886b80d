package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.runtime.DisposableEffectResult
import com.brabevio.ykbarvip.engine.LiveActivityEngine

/**
 * Wrapper around [LiveActivityEngine] for the DisposableEffect
 * inside [HomeScreen]. On teardown we stop the live engine.
 */
class LiveEngineStopper : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() { LiveActivityEngine.stopLiveEngine() }
}
