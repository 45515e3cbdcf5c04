/*
 * Shows a scrolling list of help items built from a bundled JSON asset. onCreateView inflates the
 * binding and, inside the binding delegate's block, first configures the RecyclerView and then
 * loads the items. Each parsed Content entry becomes a view model: video items get their path
 * replaced by a resolved URL, and image items get their asset getter wrapped so a language
 * placeholder is filled in when the image is resolved. The finished list goes to an
 * ItemListAdapter that is kept in the adapter field and attached to the RecyclerView.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.Content
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ImageStyleItem
import com.dorvedor.mon.adapter.modelview.VideoItem
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class BluetoothSetupHelpFragment : Fragment() {

    /**
     * Keeps the raw text and substitutes the placeholder on every invoke, so the language code is
     * read from resources at call time, not at construction. Example:
     * "img_###language_code###.png" with a language code of "en" becomes "img_en.png".
     */
    class LocalizedStringGetter(private val data: String) : () -> String {
        override fun invoke(): String
        {
            val languageCode = RMONApplication.getInstance().getString(R.string.language_code)
            return data.replace("###language_code###", languageCode)
        }
    }

    /**
     * Only assigned when the fragment has a context while the items load; otherwise it stays null
     * and no adapter is attached.
     */
    private var adapter: ItemListAdapter? = null

    private val bindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()

    private fun initBinding(
        binding: ProgressAdapterBinding,
        lifecycleOwner: LifecycleOwner,
        bindingTag: String?,
        block: ProgressAdapterBinding.() -> Unit
    ) = bindingDelegate.bindView(binding, lifecycleOwner, bindingTag, block)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The simple class name is passed as the binding tag, and the block runs with the new
        // binding as its receiver, so `this` inside it is the binding.
        return initBinding(ProgressAdapterBinding.inflate(inflater), this, BluetoothSetupHelpFragment::class.simpleName) {
            applyRecyclerSetup(this)
            loadHelpItems(this)
        }
    }

    private fun applyRecyclerSetup(v: ProgressAdapterBinding) {

        v.recyclerView.apply {
            // Declares that item changes do not alter the RecyclerView's own size.
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(this@BluetoothSetupHelpFragment.context)
        }
    }

    private fun resolveVideoUrl(videoPath: String) : String {
        return UrlResolver.resolveAssetUrl(videoPath)
    }

    private fun loadHelpItems(v: ProgressAdapterBinding) {
        val jsonFileContents = FileUtils.readAssetAsString(
                RMONApplication.getInstance(),
                "MachineSetup/BluetoothMachineSetupHelp_android.json"
            )

        // Every entry in the asset's JSON array becomes one Content model.
        val listOfContentModels = Content.fromJsonArray(jsonFileContents)
        val listOfViewModels = ArrayList<BaseModelView>()

        for (c in listOfContentModels) {
            // Entries whose getViewModel returns null are dropped from the list; the context may
            // be null here and is passed on unchanged.
            c.getViewModel(context)?.apply {
                if (this is VideoItem) {
                    // The stored path is overwritten in place with the URL from UrlResolver.
                    this.videoPath = resolveVideoUrl(this.videoPath)
                }
                else if (this is ImageStyleItem) {
                    // Wrap the asset path so the language code is filled in when the image is resolved
                    imageResolver.imageAssetGetter?.let { getter ->
                        getter()?.let { localizedString ->
                            this.imageResolver = ImageResolver(imageAssetGetter = LocalizedStringGetter(localizedString))
                        }
                    }
                }

                listOfViewModels.add(this)
            }
        }

        // Without a context nothing is attached, so the list stays empty.
        context?.apply {
            adapter = ItemListAdapter(this, listOfViewModels).also {
                v.recyclerView.adapter = it
            }
        }
    }
}
