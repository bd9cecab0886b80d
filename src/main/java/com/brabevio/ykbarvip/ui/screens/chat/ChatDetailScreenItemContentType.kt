/*
 * Turns a per-item content-type function into a lookup by list index over the given items.
 */
package com.brabevio.ykbarvip.ui.screens.chat

private class ChatDetailScreenItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
