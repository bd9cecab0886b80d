/*
 * Adds children through the profile's add-child dialog. Each result is checked both in the list on
 * screen and in the children stored at StandInBackend, read back through the profile endpoint. A
 * second test covers the dialog's validation and a refused save.
 */
package com.brabevio.ykbarvip.account

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.stubs.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ChildrenTest : AccountTest() {
    /**
     * Returns name and gender pairs in the profile's order; the casts fail the test if the
     * response's shape differs.
     */
    private fun childrenAtStandIn() = runBlocking { ApiClient.apiService.getProfile().body()!!["children"] as List<*> }
        .map { (it as Map<*, *>)["name"] to it["gender"] }

    private fun openAddDialog() {
        openProfile()
        // The seeded account starts with one child, hence the count in the label.
        clickText("أطفالي (1)")
        waitForText("ليلى")
        clickDesc("إضافة طفل جديد")
        waitForText("تسجيل طفل جديد")
    }

    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)

    @Test
    fun savedChildIsStoredAtTheStandInAndListed() {
        openAddDialog()
        type("اسم الطفل", "يوسف")
        type("العمر بالسنوات", "4")
        clickText("ولد")
        clickText("حفظ")
        waitGone("تسجيل طفل جديد")
        waitForText("يوسف")
        assertEquals(listOf("ليلى" to "female", "يوسف" to "male"), childrenAtStandIn())
    }

    @Test
    fun blankNameIsFlagged_ageOutside0to18IsReset_failedSaveShowsItsMessage() {
        openAddDialog()
        clickText("حفظ")
        rule.onNodeWithText("اسم الطفل").assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        type("اسم الطفل", "مريم")
        type("العمر بالسنوات", "19")
        clickText("حفظ")
        // An age of 19 is outside 0 to 18, so the field is put back to 1 and the save does not go
        // through, as the count of 1 below confirms.
        rule.onNodeWithText("العمر بالسنوات").assert(hasText("1"))
        rule.onNodeWithText("اسم الطفل").assert(SemanticsMatcher.keyNotDefined(SemanticsProperties.Error))
        assertEquals(1, childrenAtStandIn().size)
        StandInBackend.reset() // the stand-in forgets the session: the save is refused
        clickText("حفظ")
        waitForText("تعذّر حفظ الطفل على السيرفر")
        waitForText("تسجيل طفل جديد")
    }
}
