package com.brabevio.ykbarvip.data.repository

private val LINK_REGEX = Regex("\\[([^\\]]+)\\]\\(([^)]+)\\)")

fun extractLinks(text: String): List<MarkdownLink> {
    return LINK_REGEX.findAll(text)
        .filter { match ->
            // `(![alt](url))` — image matches the regex too. Skip it.
            match.range.first == 0 || text.getOrNull(match.range.first - 1) != '!'
        }
        .map { match ->
            MarkdownLink(
                label = match.groupValues[1].trim(),
                url = match.groupValues[2].trim(),
            )
        }
        .filter { it.label.isNotBlank() && it.url.isNotBlank() }
        .toList()
}

// Strip markdown: links `[label](url)` → label, images `![alt](url)` → "".
private val IMAGE_REGEX = Regex("!\\[[^\\]]*\\]\\([^)]+\\)")

fun stripMarkdown(text: String): String {
    val noImages = IMAGE_REGEX.replace(text) { "" }
    // Images go first; otherwise this regex would match the "[alt](url)" inside them and leave
    // "!alt".
    val noLinks = LINK_REGEX.replace(noImages) { it.groupValues[1] }
    // Three or more newlines collapse to one blank line.
    return noLinks.trim().replace(Regex("\\n{3,}"), "\n\n")
}
