/*
 * Runs a step-by-step mask selection workflow. The on...Selected handlers change one shared
 * MaskSelection held in selectedMask, and the screen event tracks the current step. Lookups, the
 * asset fetch and the final update request go to MaskUpdateRepository. requestUpdateMask asks the
 * Screen enum for the next step based on the selection, but reaching CONFIRMATION sends the
 * selection to the repository instead of changing the screen. onProcessedUpdateResponse makes that
 * switch once the response has been handled. startOver, onStartWorkflow and onCleared all replace
 * the selection with a fresh MaskSelection, and onCleared also resets the repository.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.data.model.MaskSelection
import com.dorvedor.mon.data.objects.MaskData
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.NetworkAwareViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class MaskUpdateViewModel(
    appComponent: AppServices = RMONApplication.requireFactory()
) : NetworkAwareViewModel<MaskUpdateRepository>(
    MaskUpdateRepository::class.java,
    appComponent,
    BaseViewModel.defaultLoggedIn(SharedId.DATA_SYNC)
) {

    val screen = SingleLiveEvent<Screen>()
    val selectedMask = DefaultMutableLiveData(MaskSelection())

    /**
     * Looked up once at construction; the cast throws if the DATA_SYNC entry is missing or of
     * another type.
     */
    val dataSyncSharedRepository = repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository

    val progressViewState: LiveData<ProgressViewState<out JsonSerializable>>
        get() = repository.progressViewState

    fun remakeServerCall() = repository.remakeServerCall()

    fun onProcessedUpdateResponse() {
        // The shared sync repository's invalid response is cleared before CONFIRMATION is shown,
        // then the mask repository is told the response was handled.
        dataSyncSharedRepository.clearInvalidResponse()
        screen.value = Screen.CONFIRMATION
        repository.updateMaskResponseProcessed()
    }

    fun hasMask(): Boolean = repository.hasMask()

    fun startOver() {
        screen.value = Screen.BRAND_SELECTION
        selectedMask.value = MaskSelection()
    }

    fun onCompleted() {
        repository.updateLastCoachingSyncTime()
        screen.value = Screen.DONE
    }

    fun familyNamesForManufacturer(manufacturer: String) = repository.familyNamesForManufacturer(manufacturer)

    fun modelNamesForManufacturer(manufacturer: String) = repository.modelNamesForManufacturer(manufacturer)

    fun onModelSelected(selectedModelName: String) {
        // The selection is changed in place and then assigned back to the LiveData, because only
        // that assignment notifies observers of the change.
        selectedMask.value!!.apply {
            // A null manufacturer leaves the selection unchanged. The loop never stops early, so
            // if several families hold a model with this name, the last match wins.
            manufacturer?.maskFamilies?.forEach { family ->
                family.models.forEach { model ->
                    if (model.modelName == selectedModelName) {
                        maskFamily = family
                        maskModel = model
                    }
                }
            }
        }.also {
            selectedMask.value = it
        }
    }

    fun onBrandSelected(isDorveDorSelected: Boolean) {
        selectedMask.value!!.apply {
            // Any non-DorveDor choice clears the manufacturer to null, which BRAND_SELECTION then
            // routes to OTHER_SELECT_MODEL.
            manufacturer = (
                if (isDorveDorSelected) {
                    repository.getManufacturerDataById(MaskData.Manufacturer.ManufacturerType.DORVEDOR.value)
                } else {
                    null
                }
            )
        }
    }

    fun onFamilySelected(selectedFamilyName: String) {
        selectedMask.value!!.apply {
            selectFamilyByName(selectedFamilyName)
        }.also {
            selectedMask.value = it
        }
    }

    fun onOtherBrandSelected(name: String) {
        selectedMask.value!!
            .let { mask ->
                val manufacturerDataByName = repository.getManufacturerDataByName(name)
                // The value is reassigned only when the looked-up manufacturer differs by equals,
                // so picking the same name again fires no update.
                if (mask.manufacturer != manufacturerDataByName) {
                    mask.apply { manufacturer = manufacturerDataByName }.also {
                        selectedMask.value = it
                    }
                }
            }
    }

    fun onCushionSelected(cushionType: MaskData.Manufacturer.Family.Model.CushionType) {
        selectedMask.value!!.apply {
            selectModelForCushion(cushionType)
        }.also {
            selectedMask.value = it
        }
    }

    fun onCushionSizeSelected(cushionSize: MaskData.Manufacturer.Family.Model.CushionSize) {
        selectedMask.value!!.apply {
            this.cushionSize = cushionSize
        }.also {
            selectedMask.value = it
        }
    }

    fun onFrameSizeSelected(selectedFrameSize: String) {
        selectedMask.value!!.apply {
            frameSize = selectedFrameSize
        }.also {
            selectedMask.value = it
        }
    }

    // Advances from the given (or current) screen on the main thread; ignored while a request is in progress.
    fun requestUpdateMask(screen: Screen? = null) {
        // Posting to the main looper runs the check and the LiveData writes on the main thread,
        // after any work already queued there.
        Handler(Looper.getMainLooper()).post {
            // A null progress state counts as not loading; only an explicit loading state blocks
            // the step.
            if (progressViewState.value?.isLoading != true) {
                (screen ?: this.screen.value)?.getNextScreen(selectedMask.value!!)?.let { request ->
                    when (request) {
                        // CONFIRMATION starts the update request instead of showing a screen; the
                        // screen changes later in onProcessedUpdateResponse.
                        Screen.CONFIRMATION -> repository.requestUpdateMask(selectedMask.value!!)
                        else -> this.screen.value = request
                    }
                }
            }
        }
    }

    fun otherManufacturers(): List<String> = repository.otherManufacturers()

    fun onStartWorkflow(language: String) {
        selectedMask.value = MaskSelection()
        repository.requestGetMaskAssets(language)
    }

    /**
     * Unlike requestUpdateMask, this asserts that a progress state already exists.
     */
    fun isLoading(): Boolean = progressViewState.value!!.isLoading

    override fun onCleared() {
        super.onCleared()
        selectedMask.value = MaskSelection()
        repository.reset()
    }

    fun logout() = repository.logout()

    // Each screen resolves the following one from the current selection; null falls back to getNextScreen.
    enum class Screen(private val nextScreen: (MaskSelection) -> Screen? = { null }) {
        // For example, a DorveDor manufacturer with a model already chosen and several models
        // skips straight to DORVEDOR_SELECT_CUSHION. A non-DorveDor manufacturer reaches
        // OTHER_SELECT_MODEL's empty rule, which yields null, so getNextScreen's completeness
        // check decides.
        BRAND_SELECTION({
            if (it.manufacturer == null) {
                OTHER_SELECT_MODEL
            } else {
                if (it.manufacturer?.manufacturerType == MaskData.Manufacturer.ManufacturerType.DORVEDOR) {
                    if (it.maskModel == null) {
                        DORVEDOR_SELECT_MODEL
                    } else {
                        DORVEDOR_SELECT_MODEL.nextScreen(it)
                    }
                } else {
                    OTHER_SELECT_MODEL.nextScreen(it)
                }

            }
        }),
        OTHER_SELECT_MODEL,
        DORVEDOR_SELECT_MODEL({ mask ->
            if (mask.hasMultipleModels()) {
                DORVEDOR_SELECT_CUSHION
            } else {
                DORVEDOR_SELECT_CUSHION.nextScreen(mask)
            }
        }),
        DORVEDOR_SELECT_CUSHION({ mask ->
            if (mask.hasCushionSizes()) {
                DORVEDOR_SELECT_SIZE
            } else {
                // DORVEDOR_SELECT_FRAME has no rule of its own, so this yields null and the
                // completeness check in getNextScreen decides.
                DORVEDOR_SELECT_FRAME.nextScreen(mask)
            }
        }),
        DORVEDOR_SELECT_SIZE({ mask ->
            if (mask.hasFrameSizes()) {
                DORVEDOR_SELECT_FRAME
            } else {
                DORVEDOR_SELECT_FRAME.nextScreen(mask)
            }
        }),
        DORVEDOR_SELECT_FRAME,
        CONFIRMATION({ DONE }),
        DONE({ DONE });

        // A non-null rule result always wins. If the rule gives null and the selection is
        // incomplete, the result is null, and requestUpdateMask leaves the screen where it is.
        fun getNextScreen(selectionData: MaskSelection): Screen? =
            nextScreen(selectionData)
                ?: if (selectionData.isSelectionComplete()) {
                    CONFIRMATION
                } else {
                    null
                }
    }
}
