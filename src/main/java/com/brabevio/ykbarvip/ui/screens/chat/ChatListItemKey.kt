/*
 * Turns a per-tab key function into an index-based one by passing items[index] to it.
 */
package com.brabevio.ykbarvip.ui.screens.chat

class ChatListItemKey(
    private val key: (Any) -> Any?,
    private val items: Array<ChatTab>
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
