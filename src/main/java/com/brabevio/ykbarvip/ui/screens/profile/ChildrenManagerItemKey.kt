/*
 * Turns a list index into a key by applying the key function to that item.
 */
package com.brabevio.ykbarvip.ui.screens.profile

class ChildrenManagerItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
