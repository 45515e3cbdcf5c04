/*
 * Walks a list of mask setup steps loaded from the equipment repository and exposes the current
 * step, its index and flow events as LiveData. onNextClicked and onBackClicked move the index by
 * one and set currentStep before stepIndex, so step observers run first. Next on the last step
 * emits COMPLETE instead of moving, and Back on the first step emits DISMISS. Completing also logs
 * an analytics event and saves the mask setup flag through MaskSetupRepository. The Bluetooth
 * helpers pass their calls to the shared BluetoothDeviceRepository.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.objects.MaskSetupStep
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start.VirtualCoachViewModel

class MaskSetupViewModel(appComponent: AppServices = RMONApplication.requireFactory()) : BaseViewModel<MaskSetupRepository>(
    MaskSetupRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn(SharedId.BLUETOOTH)
) {
    private var currentStep = MutableLiveData<MaskSetupStep>()
    private var stepIndex = DefaultMutableLiveData(0)
    /**
     * Null until the equipment repository returns a list, and while it is null onNextClicked does
     * nothing and getStepCount reports 0.
     */
    private var steps: List<MaskSetupStep>? = null
    val event = SingleLiveEvent<Event>()

    init {
        steps = repositoryMap.get<EquipmentRepository>(SharedId.GET_EQUIPMENT).getMaskSetupSteps()
        steps?.let {
            // The index starts at 0 from DefaultMutableLiveData, and postValue sets the first step
            // asynchronously.
            currentStep.postValue(it[stepIndex.value!!])
        }
    }

    fun resetState() {
        // New LiveData instances replace the old ones rather than taking new values, so anything
        // still observing the old ones sees no change and must fetch them again. The steps list is
        // kept.
        currentStep = MutableLiveData<MaskSetupStep>()
        stepIndex = DefaultMutableLiveData(0)
    }

    fun getCurrentStep(): MutableLiveData<MaskSetupStep> {
        return currentStep
    }

    fun getStepCount(): Int {
        return steps?.size ?: 0
    }

    fun getStepIndex(): DefaultMutableLiveData<Int> {
        return stepIndex
    }

    fun onBackClicked() {
        // On the first step Back leaves the flow. Otherwise index 2 becomes 1 and step 1 is shown.
        if (stepIndex.value!! <= 0) {
            AppLog.debug("com.dorvedor.mon.virtualcoaching", "onClickBackButton moving to dismiss")
            //exit step flow
            event.value = Event.DISMISS
        } else {
            val updatedIndex = stepIndex.value!! - 1
            steps?.let { currentStep.value = it[updatedIndex] }
            stepIndex.value = updatedIndex
        }
    }

    /**
     * Resets the index without touching currentStep, so the shown step stays the same until the
     * next move.
     */
    fun startMaskSetup() {
        stepIndex.value = 0
        event.value = Event.START_MASK_SETUP
    }

    fun dismiss() {
        stepIndex.value = 0
        event.value = Event.DISMISS
    }

    fun onNextClicked() {
        steps?.let {
            // With 3 steps, Next at index 2 completes and saves the flag, and at index 0 it moves
            // to step 1. The index never advances past the last step.
            if (stepIndex.value!! >= it.size - 1) {
                logEvent(AnalyticsEvent.MASK_SETUP_COMPLETE)
                repository.saveMaskSetupFlag(VirtualCoachViewModel.Event.MASK_SETUP.activityCode, true)
                AppLog.debug("com.dorvedor.mon.virtualcoaching", "onClickNextButton moving to Complete")
                //exit step flow
                event.setValue(Event.COMPLETE)
            } else {
                val updatedIndex = stepIndex.value!! + 1
                currentStep.value = it[updatedIndex]
                stepIndex.setValue(updatedIndex)
            }
        }
    }

    fun enterStandby() {
        repositoryMap.get<BluetoothDeviceRepository>(SharedId.BLUETOOTH).enterStandby(true, null)
    }

    fun releaseBluetooth() {
        repositoryMap.get<BluetoothDeviceRepository>(SharedId.BLUETOOTH).resumeSession()
    }

    fun getDeviceStatus(): LiveData<DorvedorDeviceStatus<*>> {
        return repositoryMap.get<BluetoothDeviceRepository>(SharedId.BLUETOOTH).statusLiveData
    }

    fun reloadSteps() {
        steps = repositoryMap.get<EquipmentRepository>(SharedId.GET_EQUIPMENT).getMaskSetupSteps()
        steps?.let {
            // A reloaded list shorter than the current index keeps its last step; an empty one
            // shows none.
            val index = stepIndex.value!!.coerceIn(0, maxOf(it.size - 1, 0))
            // With an empty list getOrNull yields null, so currentStep keeps the value it already
            // held.
            it.getOrNull(index)?.let { step -> currentStep.value = step }
            // The index is written only when clamping changed it, so index observers are not
            // notified again with the same value.
            if (index != stepIndex.value) stepIndex.value = index
        }
    }

    /**
     * START_MASK_SETUP comes from startMaskSetup, COMPLETE from Next on the last step, and DISMISS
     * from Back on the first step or from dismiss.
     */
    enum class Event {
        START_MASK_SETUP, COMPLETE, DISMISS
    }
}
