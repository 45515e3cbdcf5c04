/*
 * Holds the state of the manual Bluetooth setup walkthrough: the steps parsed from a bundled JSON
 * asset, the current index and step as LiveData, and navigation events for the screen.
 * Construction loads the setup and posts the first step. Next and back move the index by one and
 * publish the new step; at either end they emit COMPLETE or DISMISS instead. Help and skip only
 * emit events. The new step is always set before the new index, so currentStep observers are
 * notified first. isAvailable comes from a Bluetooth repository that is looked up lazily.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.setup

import androidx.lifecycle.MutableLiveData
import com.dorvedor.bluetooth.arch.api.BluetoothAvailability
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.MachineSetupResponse.Entity.MachineSetup
import com.dorvedor.mon.data.objects.MachineSetupResponse.Entity.MachineSetup.MachineSetupStep
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class BluetoothSetupManualViewModel(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseViewModel<AppRepository>(AppRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()),
    BluetoothAvailability {

    enum class Event {
        COMPLETE, DISMISS, SKIP, HELP
    }

    /**
     * Starts at 0; it is a var so that reset can swap in a fresh instance.
     */
    var currentStepIndex = DefaultMutableLiveData(0)
    var currentStep = MutableLiveData<MachineSetupStep>()

    var machineSetup: MachineSetup? = null

    val event = SingleLiveEvent<Event>()

    /**
     * Set to true only by onClickNextButton when it lands on the last index; goToLastStep sets it
     * back to false.
     */
    val lastStepFlag = DefaultMutableLiveData(false)

    /**
     * The first access looks up SharedId.BLUETOOTH in repositoryMap and casts the result; a
     * missing or differently typed entry makes the cast throw.
     */
    val bluetoothRepository: BluetoothDeviceRepository by lazy { repositoryMap[SharedId.BLUETOOTH] as BluetoothDeviceRepository }

    override val isAvailable: Boolean get() {
        return bluetoothRepository.isAvailable
    }

    init {
        // If loading failed, no step is posted; otherwise steps[0] is posted and requires at least
        // one step. Because postValue is used, observers receive the step later on the main
        // thread.
        machineSetup = loadMachineSetup()
        machineSetup?.let {
            currentStep.postValue(it.steps[currentStepIndex.value!!])
        }
    }

    /**
     * Replaces the LiveData objects, so observers of the old ones get no further updates, and the
     * new currentStep holds no value.
     */
    fun reset() {
        currentStepIndex = DefaultMutableLiveData(0)
        currentStep = MutableLiveData<MachineSetupStep>()

        machineSetup = null
    }

    /**
     * Returns 0 when no setup is loaded.
     */
    val stepCount: Int
        get() = machineSetup?.steps?.size ?: 0

    fun goToLastStep() {
        machineSetup?.let {
            // With an empty step list this index is -1 and the lookup throws.
            val lastIndex = it.steps.size - 1
            currentStep.value = it.steps[lastIndex]
            currentStepIndex.value = lastIndex
            lastStepFlag.value = false
        }
    }

    fun onClickBackButton() {
        // At index 0 the walkthrough is dismissed instead of moving back. Example: from index 2,
        // step 1 is published and the index becomes 1.
        if (currentStepIndex.value as Int <= 0) {
            AppLog.debug(
                "com.dorvedor.mon.virtualcoaching",
                "onClickBackButton on first screen"
            )
            event.value = Event.DISMISS
        } else {
            val prevStepIndex = currentStepIndex.value as Int - 1
            // With no setup loaded, currentStep is set to null while the index is still
            // decremented.
            currentStep.value = machineSetup?.steps?.get(prevStepIndex)
            currentStepIndex.value = prevStepIndex
        }
    }

    fun onClickHelpButton() {
        event.value = Event.HELP
    }

    fun onClickNextButton() {
        machineSetup?.let {
            // Example with 4 steps: at index 3 COMPLETE is emitted; at index 2 the index becomes 3
            // and lastStepFlag becomes true. With no setup loaded nothing happens.
            if (currentStepIndex.value as Int == it.steps.size - 1) {
                AppLog.debug(
                    "com.dorvedor.mon.virtualcoaching",
                    "onClickNextButton on last screen"
                )

                event.value = Event.COMPLETE
            } else {
                val nextStepIndex = currentStepIndex.value as Int + 1
                currentStep.value = it.steps[nextStepIndex]
                currentStepIndex.value = nextStepIndex

                // Compared after the index update, so it reflects the step that was just shown.
                lastStepFlag.value = (currentStepIndex.value == it.steps.size - 1)
            }
        }
    }

    fun onClickSkipButton() {
        event.value = Event.SKIP
    }

    /**
     * Any exception from reading or parsing is logged as a user action and null is returned, which
     * leaves the walkthrough without steps.
     */
    fun loadMachineSetup(): MachineSetup? {
        var machineSetup: MachineSetup? = null

        try {
            var machineSetupJson = FileUtils.readAssetAsString(
                RMONApplication.getInstance(),
                "MachineSetup/BluetoothMachineSetup_android.json"
            )
            machineSetup = MachineSetup.fromJson(machineSetupJson)
        } catch (e: Exception) {
            AppFileLog.log(
                AppFileLog.LogType.UserAction,
                "Error reading virtual coach machine setup json file: $e"
            )
        }

        return machineSetup
    }
}
