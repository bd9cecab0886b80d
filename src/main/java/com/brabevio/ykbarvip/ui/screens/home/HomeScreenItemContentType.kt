package com.brabevio.ykbarvip.ui.screens.home

import com.brabevio.ykbarvip.domain.model.Listing
import kotlin.jvm.internal.Lambda

class HomeScreenItemContentType(
    private val contentType: (Listing) -> Any?,
    private val items: List<Listing>
) : Lambda<Any?>(
    arity = 1
),
    (Int) -> Any? {
    /**
     * Maps an index to its item's content type; the index must lie within items.
     */
    override operator fun invoke(p0: Int): Any? {
        return contentType(items[p0])
    }

}
