/*
 * Screen for entering an 11-digit serial number and a 3-digit device number, with each field
 * checked against a regex and shown as either a limit hint or a red-tinted error. onCreateView
 * inflates the layout, binds it through the delegate and gets the view model from the activity. It
 * then sets the layout for updating or adding a device and wires text, focus and click listeners.
 * The continue button posts NEXT_PRESSED into the view model's event, and the event observer
 * re-validates both fields before passing the trimmed values to validateDevice. UI work goes
 * through requireBinding, which hands the delegate's binding to a block.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.databinding.UpdateDeviceBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.listener.TextChangedListener
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateViewModel.Event
import com.dorvedor.myair.canada.R

import java.util.regex.Pattern

class DeviceUpdateFragment : Fragment(), View.OnFocusChangeListener,
    TextView.OnEditorActionListener {

    /**
     * Holds the view binding tied to a lifecycle owner; binding, both initBinding overloads and
     * requireBinding all delegate to it.
     */
    private val delegate = ViewBindingPropertyDelegate<UpdateDeviceBinding>()

    /**
     * Comes from the activity in the onBind block, so it stays null until onCreateView has run;
     * every use is null-safe.
     */
    private var deviceUpdateViewModel: DeviceUpdateViewModel? = null

    companion object {
        /**
         * matches() must cover the whole input, so the trimmed text must be exactly 11 digits:
         * "12345678901" passes, while "1234567890" and "1234567890a" fail.
         */
        private val SERIAL_NUMBER_PATTERN = Pattern.compile("\\d{11}$")
        /**
         * Same rule with exactly 3 digits: "123" passes, "12" and "12a" fail.
         */
        private val DEVICE_NUMBER_PATTERN = Pattern.compile("\\d{3}$")
    }

    /**
     * Error state for the device field: the error label is shown, the limit hint is removed and
     * the field is tinted red.
     */
    private fun handleDeviceNumberError() {
        requireBinding {
            ViewUtils.setVisibleOrInvisible(it.deviceNumberErrorLabel, true)
            it.deviceNumberLimitLabel.visibility = View.GONE
            ViewUtils.tintBackground(
                it.deviceNumberValue,
                RMONApplication.getColor(R.color.red)
            )
        }
    }

    /**
     * Called on every text change of the device field, so typing clears the server error and the
     * field error and brings the limit hint back.
     */
    fun handleDeviceNumberKeyEvent() {
        requireBinding {
            it.fgUpdateServerError.visibility = View.GONE
            it.deviceNumberErrorLabel.visibility = View.GONE
            ViewUtils.setVisibleOrInvisible(it.deviceNumberLimitLabel, true)
        }
    }

    /**
     * Serial-field counterpart of handleDeviceNumberError.
     */
    private fun handleSerialNumberError() {
        requireBinding {
            ViewUtils.setVisibleOrInvisible(it.serialNumberErrorLabel, true)
            it.serialNumberLimitLabel.visibility = View.GONE
            ViewUtils.tintBackground(
                it.serialNumberValue,
                RMONApplication.getColor(R.color.red)
            )
        }
    }

    /**
     * Serial-field counterpart of handleDeviceNumberKeyEvent, run on each edit of the serial
     * field.
     */
    fun handleSerialNumberKeyEvent() {
        requireBinding {
            it.fgUpdateServerError.visibility = View.GONE
            it.serialNumberErrorLabel.visibility = View.GONE
            ViewUtils.setVisibleOrInvisible(it.serialNumberLimitLabel, true)
        }
    }

    /**
     * Sets the enabled state of the given view, while the alpha change is applied to
     * serialNumberValue.
     */
    private fun setViewEnable(view: View, enable: Boolean) {
        requireBinding {
            view.isEnabled = enable
            ViewUtils.setAlphaForEnabled(it.serialNumberValue, enable)
        }
    }

    /**
     * Trims characters at or below space before matching, then shows the neutral state on a match
     * or the error state otherwise.
     */
    fun validateForDeviceNumberErrorMessage() {
        requireBinding {
            if (DEVICE_NUMBER_PATTERN.matcher(it.deviceNumberValue.text.toString().trim { it <= ' ' }).matches()) {
                ViewUtils.setVisibleOrInvisible(it.deviceNumberLimitLabel, true)
                it.deviceNumberErrorLabel.visibility = View.GONE
                ViewUtils.tintBackground(
                    it.deviceNumberValue,
                    RMONApplication.getColor(R.color.edit_text_bg)
                )
            } else {
                handleDeviceNumberError()
            }
        }
    }

    /**
     * Same check as the device validator, using the 11-digit serial pattern.
     */
    fun validateForSerialNumberErrorMessage() {
        requireBinding {
            if (SERIAL_NUMBER_PATTERN.matcher(it.serialNumberValue.text.toString().trim { it <= ' ' }).matches()) {
                ViewUtils.setVisibleOrInvisible(it.serialNumberLimitLabel, true)
                it.serialNumberErrorLabel.visibility = View.GONE
                ViewUtils.tintBackground(
                    it.serialNumberValue,
                    RMONApplication.getColor(R.color.edit_text_bg)
                )
            } else {
                handleSerialNumberError()
            }
        }
    }

    /**
     * Gate for the NEXT_PRESSED event; it returns false when no binding is held.
     */
    private fun validateNextButton(): Boolean {
        binding ?: return false
        with(binding!!) {
            val device =
                DEVICE_NUMBER_PATTERN.matcher(deviceNumberValue.text.toString().trim { it <= ' ' }).matches()
            val serial =
                SERIAL_NUMBER_PATTERN.matcher(serialNumberValue.text.toString().trim { it <= ' ' }).matches()

            // If either field fails, both validators run so each field shows its own state. For
            // example, device "12" with a valid serial shows the device error and the serial limit
            // hint.
            if (!device || !serial) {
                validateForDeviceNumberErrorMessage()
                validateForSerialNumberErrorMessage()
                return false
            } else {
                // When both match, all error labels, including the server error, are cleared
                // before the request is allowed.
                deviceNumberErrorLabel.visibility = View.GONE
                serialNumberErrorLabel.visibility = View.GONE
                fgUpdateServerError.visibility = View.GONE
                return true
            }
        }
    }

    val binding: UpdateDeviceBinding?
        get() = delegate.getBinding()

    /**
     * Overload that also runs onBind with the binding and returns the root view; onCreateView uses
     * it.
     */
    fun initBinding(
        binding: UpdateDeviceBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBind: ((UpdateDeviceBinding) -> Unit)?
    ): View = delegate.bindView(binding, lifecycleOwner, className, onBind)

    fun initBinding(
        binding: UpdateDeviceBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): UpdateDeviceBinding = delegate.attachBinding(binding, lifecycleOwner, className)

    /**
     * Runs block with the delegate's binding and returns what withBinding returns.
     */
    fun requireBinding(block: ((UpdateDeviceBinding) -> Unit)?): UpdateDeviceBinding? =
        delegate.withBinding(block)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = UpdateDeviceBinding.inflate(inflater)
        // All setup in the lambda runs as onBind, with it being the inflated binding.
        return initBinding(binding, this, DeviceUpdateFragment::class.simpleName) {
            deviceUpdateViewModel =
                ViewModels.getViewModel(requireActivity(), DeviceUpdateViewModel::class.java)

            // The first thing is to check out if we are updating the Device Number or adding a new device
            it.updateDeviceLayout.requestFocus()
            // A null view model or flag counts as adding a new device, which shows the learn-more
            // link and the add explanation.
            val isUpdateDevice = deviceUpdateViewModel?.isUpdateDevice == true
            it.deviceLearnMore.visibility = if (isUpdateDevice) View.GONE else View.VISIBLE
            it.fgAddExplanation.visibility = if (isUpdateDevice == false) View.VISIBLE else View.GONE

            // The second one is to prepare the right image
            val isAirsense10 = deviceUpdateViewModel?.isAirsense10 == true
            // Picks the help image by device model; a null view model falls to the non-Airsense10
            // image.
            when (isAirsense10) {
                true -> it.launchImageviewBrand.setImageResource(R.drawable.air10_sn_dn)
                false -> it.launchImageviewBrand.setImageResource(R.drawable.air11_sn_dn)
            }

            // Observed with viewLifecycleOwner so the observer is tied to the view's lifetime.
            // Other event values are ignored, and NEXT_PRESSED only reaches validateDevice once
            // validateNextButton returns true.
            deviceUpdateViewModel?.event?.observe(viewLifecycleOwner) { event ->
                if (event == Event.NEXT_PRESSED && validateNextButton()) {
                    // The same trim used for validation, so the values sent are the ones that
                    // matched.
                    val deviceNumber =
                        it.deviceNumberValue.text.toString().trim { it <= ' ' }
                    val serialNumber =
                        it.serialNumberValue.text.toString().trim { it <= ' ' }
                    // Argument order is serial first, then device.
                    deviceUpdateViewModel?.validateDevice(serialNumber, deviceNumber)
                }
            }

            deviceUpdateViewModel?.progressViewState?.observe(viewLifecycleOwner) { progressViewState ->
                progressViewState ?: return@observe
                setViewEnable(
                    it.serialNumberValue,
                    !progressViewState.isLoading
                )
                setViewEnable(
                    it.deviceNumberValue,
                    !progressViewState.isLoading
                )
            }

            // Set the serial number
            it.serialNumberValue.addTextChangedListener(
                object : TextChangedListener() {
                    override fun onChanged(s: CharSequence) {
                        handleSerialNumberKeyEvent()
                    }
                })
            // The fragment handles focus for both fields in onFocusChange.
            it.serialNumberValue.onFocusChangeListener = this

            // Set the device number
            it.deviceNumberValue.addTextChangedListener(
                object : TextChangedListener() {
                    override fun onChanged(s: CharSequence) {
                        handleDeviceNumberKeyEvent()
                    }
                })
            it.deviceNumberValue.onFocusChangeListener = this

            // Set the continue button
            val mButtonDeviceContinue = it.buttonDeviceContinue
            // The keyboard is hidden first, and the click then goes through the shared event
            // instead of validating here.
            mButtonDeviceContinue.setOnClickListener {
                (requireActivity() as BaseActivity).hideKeyboard()
                deviceUpdateViewModel?.event?.setValue(Event.NEXT_PRESSED)
            }
        }
    }

    /**
     * GO and DONE actions post the same NEXT_PRESSED event as the button and consume the action;
     * other actions return false.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_DONE -> {
                deviceUpdateViewModel?.event?.setValue(Event.NEXT_PRESSED)
                return true
            }
        }
        return false
    }

    /**
     * Gaining focus resets the field to its neutral state; losing focus validates it, so errors
     * appear only after the user leaves a field.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        requireBinding {
            when (v.id) {
                R.id.serial_number_value -> if (hasFocus) {
                    ViewUtils.setVisibleOrInvisible(it.serialNumberLimitLabel, true)
                    it.serialNumberErrorLabel.visibility = View.GONE
                    ViewUtils.tintBackground(
                        it.serialNumberValue,
                        RMONApplication.getColor(R.color.edit_text_bg)
                    )
                } else {
                    validateForSerialNumberErrorMessage()
                }

                R.id.device_number_value -> if (hasFocus) {
                    ViewUtils.setVisibleOrInvisible(it.deviceNumberLimitLabel, true)
                    it.deviceNumberErrorLabel.visibility = View.GONE
                    ViewUtils.tintBackground(
                        it.deviceNumberValue,
                        RMONApplication.getColor(R.color.edit_text_bg)
                    )
                } else {
                    validateForDeviceNumberErrorMessage()
                }
            }
        }
    }

    /**
     * The link is rebuilt on each resume, with the product URL requested for the current
     * language_code string.
     */
    override fun onResume() {
        super.onResume()
        requireBinding {
            val intent = Intent(Intent.ACTION_VIEW).setData(
                Uri.parse(
                    deviceUpdateViewModel?.getProductInformationUrl(
                        getString(R.string.language_code)
                    )
                )
            )
            // Skipped if the fragment has no context; Markwon renders the link text into
            // deviceLearnMore with the built intent.
            context?.let { context ->
                val markwon = createMarkwon(context, intent)
                markwon.setMarkdown(
                    it.deviceLearnMore,
                    getString(R.string.device_wall_add_machine_informational_link_text)
                )
            }
        }
    }
}
