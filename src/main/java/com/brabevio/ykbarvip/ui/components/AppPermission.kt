package com.brabevio.ykbarvip.ui.components

/**
 * One runtime permission: the Manifest permission string together with
 * the user-facing "why" rationale.
 */
data class AppPermission(val manifestPermission: String, val rationale: String)
