/*
 * Turns a per-item key function into a lookup by list index over the given items.
 */
package com.brabevio.ykbarvip.ui.screens.chat

private class ChatDetailScreenItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
