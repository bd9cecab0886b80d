package com.brabevio.ykbarvip.data.repository

/** A `[label](url)` link found in an assistant reply. */
data class MarkdownLink(val label: String, val url: String)
