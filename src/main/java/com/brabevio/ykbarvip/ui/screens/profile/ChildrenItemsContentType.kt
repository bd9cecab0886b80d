/*
 * Looks up the content type of the list item at a given index using the supplied contentType
 * function.
 */
package com.brabevio.ykbarvip.ui.screens.profile

class ChildrenItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
