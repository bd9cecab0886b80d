/*
 * Turns an item-based key lambda into an index lookup over items.
 */
package com.brabevio.ykbarvip.ui.screens.home

internal class ItemKeyAt(
    private val key: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
