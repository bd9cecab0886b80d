package com.brabevio.ykbarvip.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// ─── Brand palette (constant — same in both themes) ─────────────────────
val BrandPink = Color(0xFFEC4899)
/**
 * Literals are 0xAARRGGBB, with FF as fully opaque alpha. The private tokens reach callers only
 * through the theme-aware accessors below.
 */
private val BrandPinkDark = Color(0xFFDB2777)
val BrandPurple = Color(0xFF8B5CF6)
private val BrandPurpleDark = Color(0xFF6D28D9)
val BrandPeach = Color(0xFFFFF5F7)
val BrandGold = Color(0xFFD4AF37)
/**
 * This is read only by the light branch of appSuccessStroke.
 */
private val EscrowGreen = Color(0xFF10B981)

// ─── Light theme surface tokens ─────────────────────────────────────────
val DarkText = Color(0xFF1E1B4B)
private val SubtitleGray = Color(0xFF6B7280)
private val LightGrayBg = Color(0xFFF9FAFB)
private val CardBorder = Color(0xFFF3E8FF)

// ─── Dark "Soft Glow" palette ───────────────────────────────────────────
// Pink + purple accents on a pastel-dark theme.
private val DarkBackground = Color(0xFF131127)      // near-black w/ violet tint
private val DarkSurface = Color(0xFF1E1A38)         // pastel-dark surface
private val DarkSurfaceVariant = Color(0xFF282245)  // pastel-dark raised surface
private val DarkCardBorder = Color(0xFF3A3355)      // subtle border
private val DarkSubtitle = Color(0xFFB4B0CC)        // secondary text
private val DarkPeach = Color(0xFF1A1630)           // screen wrapper

// Soft-glow container palette — pastel-dark "glow" backgrounds with
// light-coloured text (dark container + light content pairs)
private val DarkEscrowContainer = Color(0xFF0B3B2E)  // deep green container
/**
 * Each Dark*Container is paired with the Dark*OnContainer that follows it, as background and text.
 * The dark accessors below rely on these pairs, for example appSuccessContainer with
 * appSuccessContent.
 */
private val DarkEscrowOnContainer = Color(0xFF6EE7B7)  // light green text
private val DarkAmberContainer = Color(0xFF3A2A08)  // deep amber container
private val DarkAmberOnContainer = Color(0xFFFCD34D)  // light amber text
private val DarkRoseContainer = Color(0xFF4A1D1D)  // deep rose container
private val DarkRoseOnContainer = Color(0xFFFCA5A5)  // light rose text
private val DarkBlueContainer = Color(0xFF152440)  // deep blue container
private val DarkBlueOnContainer = Color(0xFF93C5FD)  // light blue text
private val DarkPinkContainer = Color(0xFF3D1B33)  // soft-pink rose container
private val DarkPinkOnContainer = Color(0xFFF9A8D4)  // soft pink text
private val DarkPurpleContainer = Color(0xFF241A3F)  // deep purple container
private val DarkPurpleOnContainer = Color(0xFFC4B5FD)  // soft purple text

// ─── Theme flag ─────────────────────────────────────────────────────────
// Defaults to false, so anything used without a provided value stays in
// light mode.
val LocalAppDarkTheme = compositionLocalOf { false }

/**
 * Reads LocalAppDarkTheme at the call site, so every accessor below must run in composition.
 * Outside a provider it returns false and yields the light value.
 */
@Composable
fun isDark(): Boolean = LocalAppDarkTheme.current

// ─── Theme-aware accessors ──────────────────────────────────────────────
val appBackground: Color @Composable get() = if (isDark()) DarkPeach else BrandPeach
val appSurface: Color @Composable get() = if (isDark()) DarkSurface else Color.White
val appSurfaceVariant: Color @Composable get() = if (isDark()) DarkSurfaceVariant else LightGrayBg
/**
 * Dark mode uses pure white rather than a tinted token, so primary text keeps full contrast on
 * DarkSurface.
 */
val appOnSurface: Color @Composable get() = if (isDark()) Color.White else DarkText
val appSubtitle: Color @Composable get() = if (isDark()) DarkSubtitle else SubtitleGray
val appCardBorder: Color @Composable get() = if (isDark()) DarkCardBorder else CardBorder
/**
 * The light branch returns the one shared SoftVipBgGradient instance, while the dark branch builds
 * a new Brush on every read. SoftVipBgGradient is declared further down, but it is only read when
 * this getter runs, after the file's top-level values are initialised.
 */
val appBackgroundGradient: Brush @Composable get() = if (isDark())
    Brush.verticalGradient(listOf(DarkBackground, DarkPeach, Color(0xFF241F3E)))
else SoftVipBgGradient

// ─── Semantic accessors ─────────────────────────────────────────────
// Use these composables in place of the raw brand / container tokens so
// every surface flips correctly in dark mode without each call-site
// having to ask the theme itself.

/** Foreground for destructive controls — brighter rose in dark. */
val appError: Color @Composable get() = Color(if (isDark()) 0xFFFCA5A5 else 0xFFB91C1C)

/** Solid success accent. Brighter in dark mode. */
val appSuccess: Color @Composable get() = Color(if (isDark()) 0xFF6EE7B7 else 0xFF059669)

/** Soft success surface. */
val appSuccessContainer: Color @Composable get() = if (isDark()) DarkEscrowContainer else Color(0xFFECFDF5)

/** Foreground for content sitting on `appSuccessContainer`. */
val appSuccessContent: Color @Composable get() = if (isDark()) DarkEscrowOnContainer else Color(0xFF166534)

/** Soft amber surface. */
val appAmberContainer: Color @Composable get() = if (isDark()) DarkAmberContainer else Color(0xFFFEF3C7)

/** Foreground for content sitting on `appAmberContainer`. */
val appAmberContent: Color @Composable get() = if (isDark()) DarkAmberOnContainer else Color(0xFFB45309)

/** End-stop of the amber gradient (paired with `appAmberContainer`). */
val appAmberOnContainerBrushEnd: Color @Composable get() = Color(if (isDark()) 0xFF5C4210 else 0xFFFDE68A)

/** Soft rose surface. */
val appErrorContainer: Color @Composable get() = if (isDark()) DarkRoseContainer else Color(0xFFFEF2F2)

/** Foreground for content sitting on `appErrorContainer`. */
val appErrorContent: Color @Composable get() = if (isDark()) DarkRoseOnContainer else Color(0xFFB91C1C)

/** Soft blue surface. */
val appInfoContainer: Color @Composable get() = if (isDark()) DarkBlueContainer else Color(0xFFEFF6FF)

/** Foreground for content sitting on `appInfoContainer`. */
val appInfoContent: Color @Composable get() = if (isDark()) DarkBlueOnContainer else Color(0xFF1E40AF)

// ─── Utility surfaces ───────────────────────────────────────────────

/** Soft pink wash. */
val appPinkContainer: Color @Composable get() = if (isDark()) DarkPinkContainer else Color(0xFFFDF2F8)

/** Foreground for content sitting on `appPinkContainer`. */
val appPinkContent: Color @Composable get() = if (isDark()) DarkPinkOnContainer else BrandPinkDark

/** Foreground text in brand pink. */
val appBrandPinkText: Color @Composable get() = Color(if (isDark()) 0xFFF9A8D4 else 0xFFBE185D)

/** Foreground text in brand purple. */
val appBrandPurpleText: Color @Composable get() = if (isDark()) Color(0xFFC4B5FD) else BrandPurpleDark

/** Foreground text in brand gold. */
val appBrandGoldText: Color @Composable get() = Color(if (isDark()) 0xFFFCD34D else 0xFF8A6D14)

/** Soft tinted background — flips to a dark pastel purple. */
val appBrandWash: Color @Composable get() = if (isDark()) DarkPurpleContainer else Color(0xFFF5F3FF)

/** Foreground for content sitting on `appBrandWash` / `appPurpleContainer`. */
val appPurpleContent: Color @Composable get() = if (isDark()) DarkPurpleOnContainer else BrandPurpleDark

/** Soft purple wash for accent backgrounds. */
val appPurpleContainer: Color @Composable get() = if (isDark()) DarkPurpleContainer else Color(0xFFF5F3FF)

// ─── Brand accent foregrounds ──────────────────────────────────────
// Headings, labels, and tint icons that need to flip: brand pink /
// purple as readable accents in dark, brand-coloured icons, semantic gold.

val appBrandPurpleIcon: Color @Composable get() = if (isDark()) Color(0xFFC4B5FD) else BrandPurple
val appBrandPinkIcon: Color @Composable get() = if (isDark()) Color(0xFFF9A8D4) else BrandPink
val appBrandGoldIcon: Color @Composable get() = Color(if (isDark()) 0xFFFCD34D else 0xFF8A6D14)
val appEscrowGreenText: Color @Composable get() = Color(if (isDark()) 0xFF6EE7B7 else 0xFF065F46)
val appDangerIcon: Color @Composable get() = Color(if (isDark()) 0xFFFCA5A5 else 0xFFDC2626)
/**
 * In dark mode this matches appBadgeFill (0xFF9D174D), and in light mode both return BrandPink.
 */
val appBrandPinkContainer: Color @Composable get() = if (isDark()) Color(0xFF9D174D) else BrandPink

// ─── Brand & data-viz gradients ────────────────────────────────────
val appVipGradient: Brush @Composable get() = if (isDark()) Brush.linearGradient(listOf(Color(0xFFBE123C), Color(0xFF9D174D), BrandPurpleDark))
else Brush.linearGradient(listOf(Color(0xFFF43F5E), BrandPink, BrandPurple))
/**
 * In dark mode this ends on 0xFF5C4210, the same stop that appAmberOnContainerBrushEnd returns,
 * and it starts from the amber container colour.
 */
val appGoldGradient: Brush @Composable get() = if (isDark()) Brush.linearGradient(listOf(DarkAmberContainer, Color(0xFF5C4210)))
else Brush.linearGradient(listOf(Color(0xFFF3E7C4), BrandGold))
val appEscrowGradient: Brush @Composable get() = if (isDark()) Brush.linearGradient(listOf(Color(0xFF047857), Color(0xFF065F46)))
else Brush.linearGradient(listOf(Color(0xFF059669), Color(0xFF065F46)))
/**
 * In dark mode the disabled fill starts from DarkSurfaceVariant, the raised-surface colour. Both
 * themes use a two-stop linear gradient.
 */
val appDisabledButtonFill: Brush @Composable get() = if (isDark()) Brush.linearGradient(listOf(DarkSurfaceVariant, Color(0xFF332A4E)))
else Brush.linearGradient(listOf(Color(0xFFC8C8C8), Color(0xFF8A8A8A)))

// ─── Brand stroke / fill accents ───────────────────────────────────
val appBrandPurpleStroke: Color @Composable get() = if (isDark()) Color(0xFFA78BFA) else BrandPurple
val appBrandPinkStroke: Color @Composable get() = if (isDark()) Color(0xFFF472B6) else BrandPink
/**
 * appBadgeFill, appMerchantBadgeFill, appSelectedFill and appSelectedCardFill each repeat their
 * dark colour as a literal, so changing one does not change the others.
 */
val appBadgeFill: Color @Composable get() = if (isDark()) Color(0xFF9D174D) else BrandPink
val appMerchantBadgeFill: Color @Composable get() = if (isDark()) Color(0xFF5B21B6) else BrandPurple
val appSelectedFill: Color @Composable get() = if (isDark()) Color(0xFF5B21B6) else BrandPurple

// ─── Chat & profile fixed surfaces ─────────────────────────────────
val appIncomingBubble: Color @Composable get() = if (isDark()) DarkSurfaceVariant else appSurface
/**
 * The dark accent reuses the light purple used for purple text in dark mode. The bubble fill
 * itself uses DarkSurfaceVariant, and in light mode it uses appSurface, which gives white.
 */
val appIncomingBubbleAccent: Color @Composable get() = if (isDark()) Color(0xFFC4B5FD) else BrandPurple
val appOutgoingBubble: Color @Composable get() = if (isDark()) Color(0xFF5B21B6) else BrandPurple
val appAvatarGradient: Brush @Composable get() = if (isDark()) Brush.linearGradient(listOf(Color(0xFF7C3AED), Color(0xFFBE185D)))
else Brush.linearGradient(listOf(BrandPurple, BrandPink))

// ─── Additional accent / surface tokens ────────────────────────────

val appBrandRing: Color @Composable get() = if (isDark()) Color(0xFFF472B6) else BrandPink
val appBrandIconOnSurface: Color @Composable get() = if (isDark()) Color(0xFFF472B6) else BrandPink
val appIndicatorSelected: Color @Composable get() = if (isDark()) Color(0xFFA78BFA) else BrandPurple
/**
 * Both branches are partly transparent (40% and 50% alpha), so the unselected indicator lets the
 * surface beneath it show through.
 */
val appIndicatorUnselected: Color @Composable get() = if (isDark()) DarkSubtitle.copy(alpha = 0.4f) else Color.LightGray.copy(alpha = 0.5f)
val appProgressIndicator: Color @Composable get() = if (isDark()) Color(0xFFF472B6) else BrandPink
val appSelectedBorder: Color @Composable get() = if (isDark()) Color(0xFFC4B5FD) else BrandPurple
val appBrandStroke: Color @Composable get() = if (isDark()) Color(0xFFF472B6) else BrandPink
val appBrandProgress: Color @Composable get() = if (isDark()) Color(0xFFA78BFA) else BrandPurple
val appSelectedCardFill: Color @Composable get() = if (isDark()) Color(0xFF5B21B6) else BrandPurple
/**
 * These are the same colours as appBrandWash, written as separate literals, so editing
 * DarkPurpleContainer does not change this one.
 */
val appBrandTint: Color @Composable get() = Color(if (isDark()) 0xFF241A3F else 0xFFF5F3FF)
/**
 * These are the same colours as appPinkContainer, held as literals, so changing DarkPinkContainer
 * leaves this value as it is.
 */
val appBrandPinkTint: Color @Composable get() = Color(if (isDark()) 0xFF3D1B33 else 0xFFFDF2F8)
val appGoldBorder: Color @Composable get() = if (isDark()) Color(0xFFFCD34D) else BrandGold
val appSuccessStroke: Color @Composable get() = if (isDark()) Color(0xFF6EE7B7) else EscrowGreen
val appGrey700: Color @Composable get() = Color(if (isDark()) 0xFFD1D5DB else 0xFF374151)
val appSecondary: Color @Composable get() = if (isDark()) Color(0xFFC4B5FD) else BrandPurple
val appTextDim: Color @Composable get() = if (isDark()) DarkSubtitle else SubtitleGray
val appVip: Color @Composable get() = if (isDark()) Color(0xFFF472B6) else BrandPink
val appCardSurface: Color @Composable get() = appSurface

// ─── Mom wallet card (painted gradient + its ink) ─────────────────────
val appMomInk: Color @Composable get() = if (isDark()) Color.White else DarkText
val momInk: Color @Composable get() = appMomInk
@Composable
fun appMomPaintedGradient(): Brush = if (isDark()) Brush.linearGradient(listOf(DarkPinkContainer, DarkPurpleContainer))
else Brush.linearGradient(listOf(Color(0xFFFCE7F3), Color(0xFFF5F3FF)))

// ─── Light gradients (constants) ────────────────────────────────────────
private val SoftVipBgGradient = Brush.verticalGradient(
    listOf(
        Color(0xFFFFF1F2),      // soft rose top
        Color(0xFFFFF5F7),      // peach middle
        Color(0xFFF5F3FF)       // lavender bottom
    )
)
