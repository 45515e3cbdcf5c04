/*
 * Builds the About screen's list. onCreateView inflates a layout holding a RecyclerView, attaches
 * it through the binding delegate, and in the bound callback configures the list and then calls
 * setupSupport. setupSupport assembles model items in display order, includes some rows only when
 * build-config flags are enabled, and gives them to an ItemListAdapter set on the recycler. Button
 * rows either call openHtmlAndAddRMONAnalyticsEvent, which starts an activity for a policy file
 * and then logs an analytics event, or launch JsonAdapterActivity with extras.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.aboutapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.MonRoot
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ButtonModelView2
import com.dorvedor.mon.adapter.modelview.DrawableImageItem
import com.dorvedor.mon.adapter.modelview.TextImageItem
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.adapter.modelview.ValueTextModel
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.data.objects.UDI
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.utils.VariantsSupport
import com.dorvedor.myair.canada.R

class AboutAppFragment : Fragment() {
    private var adapter: ItemListAdapter? = null
    
    private val bindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()

    val binding: ProgressAdapterBinding?
        get() = bindingDelegate.getBinding()

    // View binding handling is forwarded to the delegate
    fun initBinding(
        binding: ProgressAdapterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (ProgressAdapterBinding.() -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, className, onBound)

    fun initBinding(binding: ProgressAdapterBinding, lifecycleOwner: LifecycleOwner, className: String?): ProgressAdapterBinding =
        bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    fun requireBinding(block: (ProgressAdapterBinding.() -> Unit)?): ProgressAdapterBinding? =
        bindingDelegate.withBinding(block)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ProgressAdapterBinding.inflate(inflater)

        // The block runs with the binding as receiver, so recyclerView is the inflated list.
        // setupSupport reads the binding through the delegate getter, so the adapter is set only
        // if the delegate already holds the binding when this block runs; otherwise the safe call
        // skips it.
        return initBinding(binding, this, AboutAppFragment::class.simpleName) {
            with(recyclerView) {
                // Tells the RecyclerView that its own size does not depend on adapter contents.
                setHasFixedSize(true)
                addItemDecoration(ListDividerDecoration(requireActivity(), null, false))
                itemAnimator = DefaultItemAnimator()
                layoutManager = LinearLayoutManager(activity)
            }
            setupSupport()
        }
    }

    private fun setupSupport() {
        // Without a context, for example when detached, no items and no adapter are created.
        context?.let {
            // The anonymous ArrayList fills itself in its init block, and the order of the add
            // calls is the order of the rows on screen.
            val modelList: MutableList<BaseModelView> = object : ArrayList<BaseModelView>() {
                init {
                    add(
                        ButtonModelView2(
                            LayoutType.TEXT_BUTTON,
                            TextResolver(R.string.terms_of_use, context = it),
                            { openHtmlAndAddRMONAnalyticsEvent(PolicyType.TERMS_OF_USE.fileName, AnalyticsEvent.ABOUT_APP_TERMS_OF_USE) },
                            false,
                            styleResolver = StyleResolver.fromStyleFile(it.theme, R.style.item_list_adapter_button_align_parent)
                        )
                    )
                    add(
                        ButtonModelView2(
                            LayoutType.TEXT_BUTTON,
                            TextResolver(R.string.privacy_policy, context = it),
                            clickListener = {
                                openHtmlAndAddRMONAnalyticsEvent(PolicyType.PRIVACY_POLICY.fileName, AnalyticsEvent.ABOUT_APP_PRIVACY_POLICY)
                            },
                            false,
                            styleResolver = StyleResolver.fromStyleFile(it.theme, R.style.item_list_adapter_button_align_parent)
                        )
                    )
                    // The button is built first and added through let only inside this flag check,
                    // so with SHOW_IMPRESSUM off the row does not exist at all.
                    if (VariantsSupport.isBuildConfigFlagEnabled(MonRoot::SHOW_IMPRESSUM)) {
                        ButtonModelView2(
                            LayoutType.TEXT_BUTTON,
                            TextResolver(R.string.about_app_impressum_title, context = it),
                            {
                                // The extras tell JsonAdapterActivity which JSON file to render
                                // and to use the BLUE theme without line decoration, modal mode or
                                // footer.
                                val intent = Intent(this@AboutAppFragment.activity, JsonAdapterActivity::class.java)
                                intent.putExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename", "Impressum/impressum.json")
                                intent.putExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme", "BLUE")
                                intent.putExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.should_use_line_item_decoration", false)
                                intent.putExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.modal", false)
                                intent.putExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.show_footer", false)
                                startActivity(intent)
                                // Uses the same slide-in as AboutAppActivity so the transition
                                // matches.
                                activity?.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
                            },
                            false,
                            styleResolver = StyleResolver.fromStyleFile(it.theme, R.style.item_list_adapter_button_align_parent)
                        )
                        .let { impressumBtn ->
                            
                            add(
                                impressumBtn
                            )
                        }
                    }
                    // The ValueGetter reads versionName each time value is accessed rather than
                    // capturing it when the list is built.
                    add(ValueTextModel(LayoutType.SELECTOR_TWO_LINES, TextResolver(R.string.support_monte_carlo_version, context = it), object : BaseModelView.ValueGetter<String> { override val value get() = RMONApplication.getInstance().versionName }, false))
                    // From this header on come the regulatory rows. With both SHOW_EU_REGULATORY
                    // and SHOW_UDI_REGULATORY off, the list ends with just the header and the
                    // manufacturer row: 6 items in total with the impressum, or 5 without it.
                    add(TextItemModel(LayoutType.HEADER, TextResolver(R.string.support_regulatory_header, context = it), false))
                    if (VariantsSupport.isBuildConfigFlagEnabled(MonRoot::SHOW_EU_REGULATORY)) {
                        add(
                            TextImageItem(
                                LayoutType.IMAGE_WITH_TEXT_VERTICAL,
                                TextResolver( R.string.generic_device_designation_name, context = it),
                                ImageResolver(imageResId = R.drawable.myair_logo),
                                StyleResolver.fromStyleFile(it.theme, R.style.text_size_normal_white_background)
                            )
                        )
                    }
                    // UDI().toString() is evaluated once, here, and passed as literal text, so no
                    // context or string resource is involved.
                    if (VariantsSupport.isBuildConfigFlagEnabled(MonRoot::SHOW_UDI_REGULATORY)) {
                        add(
                            TextImageItem(
                                LayoutType.IMAGE_WITH_TEXT_HORIZONTAL,
                                TextResolver(textString = UDI().toString()),
                                ImageResolver(imageResId = R.drawable.icon_udi)
                            )
                        )
                    }
                    add(
                        TextImageItem(
                            LayoutType.IMAGE_WITH_TEXT_HORIZONTAL,
                            TextResolver(R.string.support_dorvedor_address,context = it),
                            ImageResolver(imageResId = R.drawable.icon_manufacturer),
                            StyleResolver.fromStyleFile(it.theme, R.style.item_list_image_text_double_size)
                        )
                    )
                    // This flag is checked a second time so that the EU designation row sits above
                    // the manufacturer row while these three rows sit below it. With every flag
                    // on, the list has 11 items.
                    if (VariantsSupport.isBuildConfigFlagEnabled(MonRoot::SHOW_EU_REGULATORY)) {
                        add(
                            TextImageItem(
                                LayoutType.IMAGE_WITH_TEXT_HORIZONTAL,
                                TextResolver(R.string.support_eu_rep,context = it),
                                ImageResolver(imageResId = R.drawable.icon_ec_rep),
                                StyleResolver.fromStyleFile(it.theme, R.style.item_list_image_text_double_size)
                            )
                        )
                        add(
                            TextImageItem(
                                LayoutType.IMAGE_WITH_TEXT_HORIZONTAL,
                                TextResolver(R.string.support_switzerland_rep,context = it),
                                ImageResolver(imageResId = R.drawable.icon_ch_rep),
                                StyleResolver.fromStyleFile(it.theme, R.style.item_list_image_text_double_size)
                            )
                        )
                        // Takes a second drawable, the CE mark, beside the icon_md image for the
                        // two-image layout; the last argument is passed as null.
                        add(
                            DrawableImageItem(
                                LayoutType.TWO_IMAGE_WITH_TEXT_HORIZONTAL,
                                TextResolver(R.string.support_ce_number,context = it),
                                ImageResolver(imageResId = R.drawable.icon_md),
                                R.drawable.icon_ce,
                                StyleResolver.fromStyleFile(it.theme, R.style.item_list_image_text_double_size),
                                null
                            )
                        )
                    }
                }
            }
            // The adapter is kept in a field and also set on the recycler; if binding is null only
            // the field is set.
            adapter = ItemListAdapter(it, modelList)
            binding?.recyclerView?.adapter = adapter
        }
    }

    /**
     * Builds an Intent with no action and only a data Uri parsed from filename, and starts it
     * through the host activity, so nothing starts when the fragment is detached.
     */
    fun openHtmlAndAddRMONAnalyticsEvent(filename: String?, event: AnalyticsEvent?) {
        val i = Intent()
        i.data = Uri.parse(filename)
        activity?.startActivity(i)

        // Runs after the start attempt and whether or not an activity was present; a null event
        // skips logging only.
        event?.let { RMONApplication.requireFactory().modelController.logEvent(it) }
    }
}
