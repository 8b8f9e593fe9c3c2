/*
 * Robolectric tests that build adapters against a started HomeActivity, host each in a list and
 * check the item count and what the click listener reports. One listener reports a row position,
 * the other a drawable resource.
 */
package com.prilevio.exposureeffect

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Components that other code hands on.
@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    private val screen = start(HomeActivity::class.java)

    @Test
    fun homeAdapterListsSixEntriesAndReportsClickedPosition() {
        val adapter = HomeAdapter(screen)
        // -1 is never a row position, so a listener that never fires fails the check.
        var clicked = -1
        adapter.setOnMenuClick { clicked = it }
        val list = screen.hostList(adapter)
        assertEquals(6, adapter.itemCount)
        list.clickRow(4)
        assertEquals(4, clicked)
    }

    @Test
    fun textPatternPickerListsFortyOnePatternsAndReportsPickedDrawable() {
        val adapter = TextPatternPickerAdapter(screen)
        var picked = 0
        adapter.setOnTextPatternPickerListner { picked = it }
        val list = screen.hostList(adapter)
        assertEquals(41, adapter.itemCount)
        list.clickRow(2)
        // Row 2 maps to txt_pattern_3: rows count from 0, while the drawable names count from 1.
        assertEquals(R.drawable.txt_pattern_3, picked)
    }
}
