/*
 * Turns a per-listing key function into an index lookup; an index outside items throws.
 */
package com.brabevio.ykbarvip.ui.screens.home

import com.brabevio.ykbarvip.domain.model.Listing

class HomeScreenItemKey(
    private val key: (Listing) -> Any?,
    private val items: List<Listing>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }

}
