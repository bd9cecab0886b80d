/*
 * Checks the repository's markdown helpers on one reply that holds an image, a link with a padded
 * label, a link with a blank target, and a run of four newlines.
 */
package com.brabevio.ykbarvip.data

import com.brabevio.ykbarvip.data.repository.MarkdownLink
import com.brabevio.ykbarvip.data.repository.extractLinks
import com.brabevio.ykbarvip.data.repository.stripMarkdown
import org.junit.Assert.assertEquals
import org.junit.Test

class MarkdownTest {
    private val reply = "شوفي ![صورة](http://127.0.0.1/a.png) المقال:\n\n\n\n• [ نوم الرضيع ](http://127.0.0.1/blog/blog_1) و[فاضي]( )"

    @Test
    fun linksAreFoundWithoutImagesAndBlanks() {
        // The image and the blank-target link yield nothing, and the label is trimmed.
        assertEquals(listOf(MarkdownLink("نوم الرضيع", "http://127.0.0.1/blog/blog_1")), extractLinks(reply))
    }

    @Test
    fun markdownIsStrippedToLabelsAndBlankLinesCollapse() {
        // The image is removed entirely and leaves two spaces. Labels keep their padding, and the
        // four newlines collapse to two.
        assertEquals("شوفي  المقال:\n\n•  نوم الرضيع  وفاضي", stripMarkdown(reply))
    }
}
