/*
 * Shows the what's-new content as a scrolling list above a continue button. onCreateView inflates
 * the layout and passes a setup lambda to the binding delegate. That lambda gets the view model
 * with the host activity as owner, sets up the RecyclerView and the button, then builds one item
 * per entry from three resource arrays and sets the adapter. A click on continue only forwards to
 * the view model, which the activity observes.
 */
package com.dorvedor.mon.presentation.workflow.authentication.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.ImageTextModelView
import com.dorvedor.mon.databinding.WhatsNewBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.myair.canada.R

class WhatsNewFragment : Fragment() {

    //region Field Members

    var viewModel: WhatsNewViewModel? = null;

    //region View Binding
    private val binding: WhatsNewBinding?
        get() {
            // Returns whatever the delegate holds, which may be null, so every use here goes
            // through safe calls.
            return bindingDelegate.getBinding()
        }

    private val bindingDelegate: ViewBindingPropertyDelegate<WhatsNewBinding> = ViewBindingPropertyDelegate()

    //endregion

    //region Life Cycle

    fun inflateBinding(
        binding: WhatsNewBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        injectDependency: (WhatsNewBinding.() -> Unit)?
    ): View = with(bindingDelegate) {
        // The setup lambda gets the binding as its receiver, but mapGUI and setupSupport read it
        // back through the delegate's binding property.
        bindView(binding, lifecycleOwner, tag, injectDependency)
    }

    //endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WhatsNewBinding.inflate(inflater)
        return inflateBinding(view, this@WhatsNewFragment, WhatsNewFragment::class.simpleName) {
            // This passes the activity as owner, the same call the activity makes, so the click
            // reaches the activity's observer when both calls return one instance.
            viewModel = ViewModels.getViewModel(requireActivity(), WhatsNewViewModel::class.java)
            mapGUI()
            setupSupport()
        }
    }

    private fun mapGUI() {
        binding?.recyclerView?.apply {
            // A fixed size tells the list that adapter changes do not alter its own size, so it
            // can skip re-measuring.
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(requireActivity(), null, false))
            this.itemAnimator = DefaultItemAnimator()
            setLayoutManager(LinearLayoutManager(activity))
        }

        // Set up the continue button click listener
        setupContinueButton()
    }

    //endregion

    //region Click Listeners

    private fun setupContinueButton() {
        binding?.continueButton?.setOnClickListener {
            viewModel?.sendContinueEvent()
        }
    }

    //endregion

    //region Support

    private fun setupSupport() { // Extract arrays from resources
        val listData: MutableList<ImageTextModelView> = ArrayList()
        val titleArray = resources.getStringArray(R.array.whats_new_header)
        val subtitleArray = resources.getStringArray(R.array.whats_new_body)

        val imageArray = resources.obtainTypedArray(R.array.whats_new_image)

        // Populate the list with data from the arrays
        for (position in subtitleArray.indices) {
            listData.add(
                ImageTextModelView(
                    LayoutType.IMAGE_WITH_TWO_TEXT, TextResolver(null, null, titleArray[position], null),
                    TextResolver(null, null, subtitleArray[position], null),
                    ImageResolver(
                        null,
                        null,
                        null,
                        imageArray.getResourceId(position, -1)
                    )
                )
            )
        }

        // The adapter is set and the typed array recycled only when the view model returns a
        // context.
        viewModel?.getContextOrReport(this)?.let { context ->
            binding?.recyclerView?.adapter =
                ItemListAdapter(context, listData)
            imageArray.recycle()
        }
    }

    //endregion
}
