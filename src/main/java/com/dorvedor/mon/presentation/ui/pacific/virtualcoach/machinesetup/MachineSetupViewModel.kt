/*
 * Holds the step-through state for machine setup: the loaded MachineSetup, the current step with
 * its index, and the options the user picked. fetchSetup loads content through
 * MachineSetupRepository and sets the step at the clamped index. goNext and goPrevious then move
 * through the steps and emit COMPLETE or DISMISS at either end. Picked options are stored by
 * attribute name and can stand in for a step's video path when its URL is built.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.objects.MachineSetupResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start.VirtualCoachViewModel

class MachineSetupViewModel
@JvmOverloads constructor(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<MachineSetupRepository>(
        MachineSetupRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()
    ) {

    var currentStep: MutableLiveData<MachineSetupResponse.Entity.MachineSetup.MachineSetupStep> = MutableLiveData()
    var stepIndex = DefaultMutableLiveData(0)
    var machineSetup: MachineSetupResponse.Entity.MachineSetup? = null
    val event = SingleLiveEvent<Event>()

    private val attributes: MutableMap<String, String> = HashMap()

    var pendingValue: String = ""

    val progressViewState: LiveData<ProgressViewState<MachineSetupResponse>>
        get() = repository.progressViewState

    fun reset() {
        // Fresh LiveData instances replace the old ones, so observers registered before a reset
        // stay on the discarded objects.
        currentStep = MutableLiveData()
        stepIndex = DefaultMutableLiveData(0)
    }

    fun goNext() {
        machineSetup?.let { setup ->
            if (stepIndex.value!! >= setup.steps.size - 1) {
                AppLog.debug("com.dorvedor.mon.virtualcoaching", "onClickNextButton moving to Complete")
                event.value = Event.COMPLETE
                repository.setPreferenceFlag(VirtualCoachViewModel.Event.MACHINE_SETUP.activityCode, true)
                logEvent(AnalyticsEvent.DEVICE_SETUP_COMPLETE)
            } else {
                val newIndex = stepIndex.value!! + 1
                // currentStep is set before stepIndex, so a stepIndex observer reading currentStep
                // sees the new step.
                currentStep.value = setup.steps[newIndex]
                stepIndex.value = newIndex
            }
        }
    }

    fun goPrevious() {
        machineSetup?.let { setup ->
            if (stepIndex.value!! <= 0) {
                AppLog.debug("com.dorvedor.mon.virtualcoaching", "onClickBackButton moving to dismiss")
                event.value = Event.DISMISS
            } else {
                val newIndex = stepIndex.value!! - 1
                currentStep.value = setup.steps[newIndex]
                stepIndex.value = newIndex
            }
        }
    }

    fun selectOption(position: Int) {
        currentStep.value?.let { step ->
            if (step.hasSelection() && step.attributeName != null) {
                // The chosen option's attributeValue is kept under the step's attribute name,
                // replacing any earlier pick.
                step.selection?.get(position)?.attributeValue?.let { value ->
                    attributes[step.attributeName] = value
                }
            }
        }
    }

    fun getAttribute(key: String): String? =
        if (attributes.containsKey(key)) attributes[key] else null

    val stepCount: Int
        get() = machineSetup?.steps?.size ?: 0

    val videoUrl: String?
        get() = currentStep.value?.let { step ->
            step.videoPath?.let { path ->
                val attrValue = getAttribute(path)
                UrlResolver.resolveAssetUrl(attrValue ?: path)
            }
        }

    val audioUrl: String?
        get() = currentStep.value?.let { step ->
            step.audioPath?.let { UrlResolver.resolveAssetUrl(it) }
        }

    fun fetchSetup() {
        repository.fetchMachineSetup { onSetupLoaded(it) }
    }

    private fun onSetupLoaded(response: RMONResponse<MachineSetupResponse>) {
        if (response.isSuccessful) {
            machineSetup = response.content?.entity?.machineSetup
            machineSetup?.let { setup ->
                val index = stepIndex.value!!.coerceIn(0, maxOf(setup.steps.size - 1, 0))
                setup.steps.getOrNull(index)?.let { currentStep.postValue(it) }
                if (index != stepIndex.value) stepIndex.postValue(index)
            }
        }
    }

    enum class Event {
        COMPLETE,
        DISMISS,
    }
}
