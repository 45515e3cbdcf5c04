/*
 * Base screen for a searchable list, where subclasses supply the items, content setup and search
 * hint. onCreate sets the layout, calls initContent and then builds the toolbar and a RecyclerView
 * with an adapter over getItems(). As the query changes, the search menu filters the adapter's
 * TextItemModel entries by case-insensitive substring. returnSelection finishes the screen with
 * the chosen string in the result Intent.
 */
package com.dorvedor.mon.presentation.ui.base

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.myair.canada.R
import java.util.Locale

abstract class SearchActivity : BaseActivity(), View.OnClickListener {

    private var adapter: ItemListAdapter? = null

    abstract fun getItems(): List<BaseModelView>

    abstract fun initContent()

    abstract fun getSearchHint(): String

    fun navigateBack(v: View) {
        onBackPressed()
    }

    /**
     * initContent runs before setupViews, so any state that getItems relies on is ready before the
     * adapter is built.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(BaseActivity.NavigationType.NO_NAVIGATION, R.layout.activity_search)
        initContent()
        setupViews()
    }

    private fun setupViews() {
        // The back chevron is tinted grey; if the drawable is missing, the toolbar gets no
        // navigation icon.
        val upArrow = ContextCompat.getDrawable(this, R.drawable.back_chevron)
        if (upArrow != null) {
            upArrow.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(this, R.color.grey_26),
                PorterDuff.Mode.SRC_IN)
        }

        val toolbar = findViewById<Toolbar>(R.id.search_toolbar)
        // Every subclass shows this same title resource.
        toolbar.setTitle(R.string.registration_time_zone_header)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_26))
        toolbar.navigationIcon = upArrow
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { v: View -> navigateBack(v) }

        val list = findViewById<RecyclerView>(R.id.filterable_recycler_view)
        list.addItemDecoration(ListDividerDecoration(this@SearchActivity, null, false))
        list.itemAnimator = DefaultItemAnimator()
        list.layoutManager = LinearLayoutManager(this)
        bindAdapter(list)
    }

    private fun bindAdapter(list: RecyclerView) {
        // getItems is called only once, here. Filtering changes the visibility of these same items
        // and never reloads the list.
        adapter = ItemListAdapter(this, getItems(), null)
        list.adapter = adapter
    }

    override fun onClick(v: View) {
        v.callOnClick()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.search_menu, menu)
        val searchViewMenuItem = menu.findItem(R.id.action_search_icon)
        val searchView = searchViewMenuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit returns false so SearchView still runs its default submit handling, while a
            // text change returns true to mark it handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                filterItems(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                filterItems(newText)
                return true
            }
        })
        val hint = getSearchHint()
        searchView.queryHint = hint
        return true
    }

    /**
     * Each TextItemModel is shown only if its resolved text contains the query, with both
     * lowercased in the default locale. For example, "Berlin" matches "ERL", an empty query
     * matches any non-null text, and null text hides the item. Items of other types are left as
     * they are, and the whole list is redrawn after the loop.
     */
    private fun filterItems(constraint: String) {
        val items = adapter?.items
        if (items != null) {
            for (item in items) {
                if (item is TextItemModel) {
                    item.textResolver.resolve { s: String? ->
                        item.isVisible = s?.lowercase(Locale.getDefault())?.contains(constraint.lowercase(
                            Locale.getDefault())) ?: false
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Finishes with RESULT_OK and puts the item, which may be null, under the selection key for
     * the caller.
     */
    protected fun returnSelection(item: String?) {
        val returnIntent = Intent()
        returnIntent.putExtra("com.dorvedor.mon.ui.item_selection", item)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
}
