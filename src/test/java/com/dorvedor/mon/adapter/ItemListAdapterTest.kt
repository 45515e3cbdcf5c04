/*
 * Exercises ItemListAdapter, the RecyclerView adapter that turns model items into rows, under
 * Robolectric without a RecyclerView. Items either come from JSON, through TextViewModelJson or
 * Content and their view-model conversion, or are built directly as TextItemModel,
 * ImageCardModelView and SwitchModelView. rowAt creates and binds a holder the way a RecyclerView
 * would, and notificationsOf records the adapter's change notifications. Items whose isVisible is
 * false get no row, so a list index and a row position differ once an earlier item is hidden.
 * Several tests check that the adapter maps one to the other.
 */
package com.dorvedor.mon.adapter

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.dorvedor.mon.adapter.model.Content
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.model.TextViewModelJson
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ImageCardModelView
import com.dorvedor.mon.adapter.modelview.SwitchModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.FieldViewHolder
import com.dorvedor.mon.adapter.viewholder.SwitchViewHolder
import com.dorvedor.mon.adapter.viewholder.TextImageViewHolder
import com.dorvedor.mon.testsupport.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ItemListAdapterTest {

    /**
     * The Robolectric application serves both to inflate rows and to resolve texts and images.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Asks the adapter for the view type at the position, creates a holder under a throwaway
     * FrameLayout parent and binds it, in the order RecyclerView follows.
     */
    private fun rowAt(adapter: ItemListAdapter, position: Int): BaseViewHolder {
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun jsonListItemBecomesABoundHeaderRow() {
        // The header layoutType in the JSON selects the header row, whose holder is a
        // FieldViewHolder.
        val item = TextViewModelJson.fromJson("""{"layoutType":"header","textString":"Your equipment"}""")
            .toViewModel(context)!!
        val adapter = ItemListAdapter(context, listOf(item))

        val holder = rowAt(adapter, 0)

        assertTrue(holder is FieldViewHolder)
        assertEquals("Your equipment", (holder as FieldViewHolder).field.text.toString())
    }

    @Test
    fun imageCardRowBindsItsTextsAndReportsClicksWithItsPosition() {
        var selected = -1
        val card = ImageCardModelView(
            layoutType = LayoutType.IMAGE_WITH_TITLE_AND_DESCRIPTION,
            titleTextResolver = TextResolver(textString = "First night"),
            descriptionTextResolver = TextResolver(textString = "Use your device one night"),
            footerTextResolver = TextResolver(textString = ""),
            imageResolver = ImageResolver(imageResId = R.drawable.placeholder_compliance_badge),
            listener = object : BaseModelView.ItemSelectListener {
                override fun onItemSelect(position: Int) {
                    selected = position
                }
            }
        )
        // The header sits at row 0, so the card is row 1 and its click must report 1.
        val header = TextItemModel(LayoutType.HEADER, TextResolver(textString = "Achievements"))
        val adapter = ItemListAdapter(context, listOf(header, card))

        val holder = rowAt(adapter, 1) as TextImageViewHolder
        // Clicking the row's layout calls the item's listener with the holder's position.
        holder.layout.performClick()

        assertEquals("First night", holder.primaryText?.text.toString())
        assertEquals("Use your device one night", holder.secondaryText?.text.toString())
        assertEquals(1, selected)
    }

    @Test
    fun hiddenItemsAreLeftOutOfTheRows() {
        // Hidden before the adapter is built, so the adapter never gives it a row.
        val hidden = TextItemModel(LayoutType.HEADER, TextResolver(textString = "hidden")).apply { isVisible = false }
        val shown = ImageCardModelView(
            LayoutType.IMAGE_WITH_TITLE_AND_DESCRIPTION,
            TextResolver(textString = "shown"), TextResolver(textString = ""), TextResolver(textString = ""),
            ImageResolver()
        )
        val adapter = ItemListAdapter(context, listOf(hidden, shown))

        // Two items but one row, and row 0 is the second item, as its layout resource used as the
        // view type shows.
        assertEquals(1, adapter.itemCount)
        assertEquals(LayoutType.IMAGE_WITH_TITLE_AND_DESCRIPTION.layoutResource, adapter.getItemViewType(0))
    }

    /** Records the adapter's notifications as "changed N", "inserted N", "removed N". */
    private fun notificationsOf(adapter: ItemListAdapter): MutableList<String> {
        val heard = mutableListOf<String>()
        // The observer hears only notifications sent after it is registered, so it must be added
        // before the change under test. Only positionStart is recorded, so each entry stands for a
        // range beginning there.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                heard.add("changed $positionStart")
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                heard.add("inserted $positionStart")
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                heard.add("removed $positionStart")
            }
        })
        return heard
    }

    /**
     * Builds one header item per text, in order, all visible.
     */
    private fun headers(vararg texts: String) = texts.map { TextItemModel(LayoutType.HEADER, TextResolver(textString = it)) }

    @Test
    fun disablingAllRefreshesTheShownRowsAtTheirPositions() {
        // List index 0 is hidden, so first is row 0 and second is row 1.
        val items = headers("hidden", "first", "second").apply { first().isVisible = false }
        val adapter = ItemListAdapter(context, items)
        val heard = notificationsOf(adapter)

        adapter.setAllEnabled(false)

        // Two entries, one per shown row at its row position, and none for the hidden item. A
        // single range covering both rows would have recorded only changed 0.
        assertEquals(listOf("changed 0", "changed 1"), heard)
    }

    @Test
    fun disablingAnItemAfterAHiddenOneRefreshesItsRow() {
        val items = headers("hidden", "first", "second").apply { first().isVisible = false }
        val adapter = ItemListAdapter(context, items)
        val heard = notificationsOf(adapter)

        // List index 2 maps to row 1, as one earlier item is hidden.
        adapter.setItemEnabled(2, false)

        assertEquals(listOf("changed 1"), heard)
    }

    @Test
    fun hidingAndShowingAnItemRemovesAndAddsItsRow() {
        val items = headers("hidden", "first", "second").apply { first().isVisible = false }
        val adapter = ItemListAdapter(context, items)
        val heard = notificationsOf(adapter)

        // Hiding list index 2 removes row 1; showing list index 0 then inserts row 0 ahead of
        // first.
        adapter.setItemVisible(2, false)
        adapter.setItemVisible(0, true)

        assertEquals(listOf("removed 1", "inserted 0"), heard)
        // Items 0 and 1 are now shown and item 2 is hidden, giving two rows.
        assertEquals(2, adapter.itemCount)
    }

    @Test
    fun switchRowKeepsItsLatestListenerAfterAProgrammaticChange() {
        val item = SwitchModelView(
            LayoutType.SWITCH, TextResolver(textString = "Reminders"),
            booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                // A fixed value, so the switch is bound unchecked.
                override val value = false
            },
            updateBooleanValueListener = { }
        )
        val switch = (rowAt(ItemListAdapter(context, listOf(item)), 0) as SwitchViewHolder).switchControl
        val heard = mutableListOf<String>()
        // Setting a second listener replaces the first, so only second can be heard.
        switch.setOnCheckedChangeListener { _, _ -> heard.add("first") }
        switch.setOnCheckedChangeListener { _, _ -> heard.add("second") }

        // The programmatic change notifies no listener while toggle does, which is why the list
        // holds a single entry.
        switch.setCheckedProgrammatically(true)
        switch.toggle()

        assertEquals(listOf("second"), heard)
    }

    @Test
    fun jsonImageItemIsBuiltUnderATurkishLocale() {
        // Saved so the finally block can restore it. The default locale is JVM-wide and would
        // otherwise carry into later tests.
        val default = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            val item = Content.fromJsonArray("""[{"image":{"layoutType":"image","imagePath":"help.png"}}]""")
                .single().getViewModel(context)!!
            val adapter = ItemListAdapter(context, listOf(item))

            assertEquals(LayoutType.IMAGE.layoutResource, adapter.getItemViewType(0))
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun jsonTextWithALinkOfAnUnknownTypeStillShowsItsText() {
        // A link whose type the builder does not know; the row must still show the plain text.
        val item = TextViewModelJson.fromJson(
            """{"layoutType":"header","textString":"Read the guide",""" +
                """"link":[{"type":"web","substring":"empty_string","param":"guide.pdf"}]}"""
        ).toViewModel(context)!!

        val holder = rowAt(ItemListAdapter(context, listOf(item)), 0) as FieldViewHolder

        assertEquals("Read the guide", holder.field.text.toString())
    }

    @Test
    fun textNamingAPictureTheAppLacksStillShowsItsText() {
        // The img tag names a drawable the app lacks, and the row keeps the tag as written rather
        // than dropping the text.
        val item = TextItemModel(LayoutType.HEADER, TextResolver(textString = "Press [img src=no_such_picture] to start"))

        val holder = rowAt(ItemListAdapter(context, listOf(item)), 0) as FieldViewHolder

        assertEquals("Press [img src=no_such_picture] to start", holder.field.text.toString())
    }

    /**
     * The app's start in this test set its process-wide services and database controller: dropped as LocalServerRule
     * drops them, or the next test's app would start with them (and open no database of its own).
     */
    @After
    fun forgetApp() = AppTest.forgetApp()
}
