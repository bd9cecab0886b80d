/*
 * Wraps a per-listing content-type function as an index lookup over a fixed list; an index outside
 * the list throws.
 */
package com.brabevio.ykbarvip.ui.screens.home

import com.brabevio.ykbarvip.domain.model.Listing

class HomeScreenItemContentType(
    private val contentType: (Listing) -> Any?,
    private val items: List<Listing>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
