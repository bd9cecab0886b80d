/*
 * Turns a per-tab content-type function into an index-based one by passing items[index] to it.
 */
package com.brabevio.ykbarvip.ui.screens.chat

class ChatListItemContentType(
    private val contentType: (ChatTab) -> Any?,
    private val items: Array<ChatTab>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
