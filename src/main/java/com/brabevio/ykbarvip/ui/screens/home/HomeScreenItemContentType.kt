package com.brabevio.ykbarvip.ui.screens.home

import kotlin.jvm.internal.Lambda

class HomeScreenItemContentType(
    private val contentType: (HomeGridItem) -> Any?,
    private val items: List<HomeGridItem>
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
