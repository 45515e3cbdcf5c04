/*
 * Builds one vertical list of coaching items from the activity-scoped CoachingViewModel and shows
 * it in a RecyclerView. onCreateView inflates the binding and passes it to the binding delegate
 * with a setup block that fetches the view model, configures the list and observes
 * coachingLiveData. Each emission rebuilds the whole item list in populateItems and installs a
 * fresh adapter. The list runs from a setup header and setup cards, through an equipment section
 * with one card per device and per mask, to a general section. onResume logs the screen and asks
 * the view model to refresh equipment.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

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
import com.dorvedor.mon.adapter.model.CardViewModel
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.CardModelView
import com.dorvedor.mon.adapter.modelview.ImageTextModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import com.dorvedor.myair.canada.R
import java.util.Locale

/**
 * CoachingFragment2 displays setup cards (machine and test drive cards for AS11 only),
 * the user's equipment and general coaching items.
 */
class CoachingFragment2 : Fragment() {

    /**
     * Stays null until the setup block in onCreateView runs, and every use goes through a safe
     * call, so earlier calls do nothing and the name getters return an empty string.
     */
    private var viewModel: CoachingViewModel? = null
    /**
     * Replaced with a new instance on every populateItems call, so a reference kept from an
     * earlier call no longer belongs to the RecyclerView.
     */
    var adapter: ItemListAdapter? = null

    private val bindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()

    /**
     * Only the first device is used for the machine setup card, and the result is an empty string
     * when the view model is null or has no devices.
     */
    private fun getDeviceName(): String {
        return viewModel?.fgDevices?.firstOrNull()?.localizedName ?: ""
    }

    /**
     * As with the device, only the first mask is shown in the mask setup card; with no view model
     * or no masks, the supporting text is empty.
     */
    private fun getMaskName(): String {
        val myMask = viewModel?.masks?.firstOrNull()
        return if (myMask != null) {

            // A mask that is not recognised as a DorveDor mask gets the "not supported" subtitle.

            val name = myMask.localizedName
            // A recognised mask shows its bare name, while any other mask has its name inserted
            // into the formatted "not supported" subtitle.
            if (myMask.isDorvedorMask()) {
                name
            } else {
                RMONApplication.getFormattedString(R.string.virtual_coach_setup_mask_not_supported_subtitle, name)
            }
        } else {
            ""
        }
    }

    /**
     * Lowercases both sides with the default locale, then checks that the manufacturer name
     * appears inside the resource text, not the other way round, so a manufacturer name longer
     * than that text never matches.
     */
    private fun MyEquipmentData.Mask.isDorvedorMask(): Boolean =
        getString(R.string.mask_wizard_dorvedor).lowercase(Locale.getDefault()).contains(
            manufacturerName.lowercase(Locale.getDefault())
        )

    /**
     * Runs once per created view; calling it again on the same RecyclerView would add a second
     * divider decoration.
     */
    private fun setupRecyclerView(binding: ProgressAdapterBinding) {
        binding.apply {
            recyclerView.addItemDecoration(ListDividerDecoration(requireActivity(), null, false))
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.layoutManager =
                LinearLayoutManager(activity)
            // Item count and heights change between rebuilds and layout types, so the list is not
            // treated as fixed size.
            recyclerView.setHasFixedSize(false)
        }
    }

    /**
     * Does nothing when the view model is null or getContextOrReport yields null, leaving any
     * previous adapter in place.
     */
    private fun populateItems(binding: ProgressAdapterBinding) {
        viewModel?.getContextOrReport(this)?.let { context ->
            val listOfActionCards = ArrayList<BaseModelView>()

            // isAS11Device is checked three times. On AS11 the order is header, machine card, mask
            // card, test drive card; otherwise it is header, then mask card only.
            if (viewModel?.isAS11Device() == true) {
                listOfActionCards.add(
                    TextItemModel(
                        layoutType = LayoutType.HEADER,
                        textResolver = TextResolver(textString = getString(R.string.virtual_coach_equipment_setup)
                            .uppercase(Locale.getDefault()))
                    )
                )
            } else {
                // Non-AS11 devices get the generic getting-started title instead of the
                // equipment-setup title.
                listOfActionCards.add(
                    TextItemModel(
                        layoutType = LayoutType.HEADER,
                        textResolver = TextResolver(textString = getString(R.string.getting_started_title)
                            .uppercase(Locale.getDefault()))
                    )
                )
            }

            // Card
            if (viewModel?.isAS11Device() == true) {
                // Supporting text is the first device's name from getDeviceName, and a tap is
                // forwarded to onMachineSetupClicked.
                listOfActionCards.add(
                    CardModelView(
                        layoutType = LayoutType.CARDVIEW_MEDIA_TOP,
                        cardViewModel = CardViewModel()
                            .withPrimaryText(getString(R.string.virtual_coach_machine_setup))
                            .withSupportingText(getDeviceName())
                            .withCardViewLayoutClickListener {
                                viewModel?.onMachineSetupClicked()
                            },
                        false
                    )
                )
            }

            // Card
            listOfActionCards.add(
                CardModelView(
                    layoutType = LayoutType.CARDVIEW_MEDIA_TOP,
                    cardViewModel = CardViewModel()
                        .withPrimaryText(getString(R.string.virtual_coach_mask_setup))
                        .withSupportingText(getMaskName())
                        .withCardViewLayoutClickListener {
                            // The mask setup card is added for every device type, with getMaskName
                            // supplying the name or the not-supported subtitle.
                            viewModel?.onMaskSetupClicked()
                        },
                    false
                )
            )

            if (viewModel?.isAS11Device() == true) {
                // Card
                listOfActionCards.add(
                    CardModelView(
                        layoutType = LayoutType.CARDVIEW_MEDIA_TOP,
                        cardViewModel = CardViewModel()
                            .withPrimaryText(getString(R.string.virtual_coach_test_drive))
                            .withSupportingText(getString(R.string.virtual_coach_test_drive_description))
                            .withCardViewLayoutClickListener {
                                // Shown only on AS11; its tap goes to onTestDriveClicked.
                                viewModel?.onTestDriveClicked()
                            },
                        false
                    )
                )
            }

            // Text
            listOfActionCards.add(
                TextItemModel(
                    layoutType = LayoutType.HEADER,
                    textResolver = TextResolver(
                        textResID = R.string.empty_string,
                        context = context
                    ),
                    styleResolver = StyleResolver.fromStyleFile(context.theme,
                        R.style.item_list_header_small_height),
                )
            )

            // Uses Locale.ROOT for uppercasing, so casing does not follow the device locale,
            // unlike the first header, which uses the default locale.
            listOfActionCards.add(
                TextItemModel(
                    layoutType = LayoutType.HEADER,
                    textResolver = TextResolver(textString = getString(R.string.equipment_title)
                        .uppercase(Locale.ROOT))
                )
            )

            // Falls back to an empty list, in which case the equipment header is followed by no
            // device cards.
            val devices = viewModel?.fgDevices ?: listOf<MyEquipmentData.FgDevice>()

            // One card per device, but every card's click calls the same onEquipmentMachineClicked
            // with no argument identifying which device was tapped.
            for (fgDevice in devices) {

                // Card
                listOfActionCards.add(
                    ImageTextModelView(
                        layoutType = LayoutType.CARDVIEW_TWO_TEXT_WITH_IMAGE_RIGHT,
                        textOneResolver = TextResolver(
                            textString = fgDevice.localizedName,
                        ),
                        textTwoResolver = TextResolver(
                            textResID = R.string.html_coaching_machine,
                            context = context
                        ),
                        imageResolver = ImageResolver(
                            imageUrlGetter = { fgDevice.deviceImageUrl }),
                        clickListener = {
                            viewModel?.onEquipmentMachineClicked()
                        }
                    )
                )
            }

            // Masks follow all device cards; an empty or missing list adds no mask cards.
            val masks = viewModel?.masks ?: listOf<MyEquipmentData.Mask>()

            for (mask in masks) {
                // Card
                listOfActionCards.add(
                    ImageTextModelView(
                        layoutType = LayoutType.CARDVIEW_TWO_TEXT_WITH_IMAGE_RIGHT,
                        textOneResolver = TextResolver(
                            textString = mask.localizedName,
                        ),
                        textTwoResolver = TextResolver(
                            textResID = R.string.html_coaching_mask,
                            context = context
                        ),
                        imageResolver = ImageResolver(
                            imageUrlGetter = { mask.maskImageUrl },
                        ),
                        clickListener = {
                            viewModel?.onEquipmentMaskClicked()
                        }
                    )
                )
            }

            // Empty text
            listOfActionCards.add(
                TextItemModel(
                    layoutType = LayoutType.HEADER,
                    textResolver = TextResolver(
                        textResID = R.string.empty_string,
                        context = context
                    ),
                    styleResolver = StyleResolver.fromStyleFile(context.theme,
                        R.style.item_list_header_small_height),
                )
            )

            // The general section holds a single card leading to onLearnMoreClicked, followed by a
            // small-space spacer header.
            listOfActionCards.add(
                TextItemModel(
                    layoutType = LayoutType.HEADER,
                    textResolver = TextResolver(textString = getString(R.string.general_title)
                        .uppercase(Locale.ROOT))
                )
            )

            // Card
            listOfActionCards.add(
                CardModelView(
                    layoutType = LayoutType.CARDVIEW_MEDIA_TOP,
                    cardViewModel = CardViewModel()
                        .withPrimaryText(getString(R.string.coaching_library_learn_about_treatment))
                        .withSupportingText(getString(R.string.empty_string))
                        .withCardViewLayoutClickListener {
                            viewModel?.onLearnMoreClicked()
                        },
                    false
                )
            )

            // Text
            listOfActionCards.add(
                TextItemModel(
                    layoutType = LayoutType.HEADER,
                    textResolver = TextResolver(
                        textResID = R.string.empty_string,
                        context = context
                    ),
                    styleResolver = StyleResolver.fromStyleFile(context.theme,
                        R.style.item_list_header_small_space),
                )
            )

            // A new adapter is built from the full list and attached immediately through apply,
            // replacing whatever adapter the RecyclerView held.
            adapter = ItemListAdapter(
                context = context,
                items = listOfActionCards
            ).apply {
                binding.recyclerView.adapter = this
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent container.
        val binding = ProgressAdapterBinding.inflate(inflater)

        // The trailing lambda becomes onBound, run with the binding as receiver; the class simple
        // name is passed as the tag.
        return initBinding(binding, this,
            CoachingFragment2::class.simpleName) {
            viewModel = ViewModels.getViewModel(requireActivity(),
                CoachingViewModel::class.java)
            setupRecyclerView(binding)
            // Observed with viewLifecycleOwner, so observation stops when the view is destroyed.
            // The emitted value is ignored, and every emission rebuilds the full list from the
            // view model's current fields.
            viewModel?.coachingLiveData?.observe(viewLifecycleOwner) {
                populateItems(binding = binding)
            }
        }
    }

    /**
     * Public wrapper that forwards unchanged to the delegate's bindView and returns its view as
     * the fragment's root.
     */
    fun initBinding(
        binding: ProgressAdapterBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        onBound: (ProgressAdapterBinding.() -> Unit)?,
    ): View =
        bindingDelegate.bindView(binding, lifecycleOwner, tag, onBound)

    override fun onResume() {
        super.onResume()

        // Logs the screen each time the fragment resumes, not only on first display.
        viewModel?.logScreenName(requireActivity(),this)

        // Called on every resume, so equipment changes made on other screens can reach this list
        // when the user comes back.
        viewModel?.refreshEquipment()
    }
}
