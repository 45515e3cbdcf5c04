/*
 * Tracks the user's mask choice as a chain of manufacturer, family, model, cushion size and frame
 * size, where each setter clears the choices that depend on it. Setting manufacturer resets the
 * whole chain below it. The needs and has checks report which sub-choices the current family or
 * model still requires, and isSelectionComplete combines them. The select helpers pick a family by
 * name or a model by position.
 */
package com.dorvedor.mon.data.model

import androidx.annotation.DrawableRes
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.objects.MaskData
import com.dorvedor.mon.data.objects.MaskData.Manufacturer.Family.MaskTypeEnum.FULL_FACE
import com.dorvedor.mon.data.objects.MaskData.Manufacturer.Family.MaskTypeEnum.NASAL
import com.dorvedor.mon.data.objects.MaskData.Manufacturer.Family.MaskTypeEnum.NASAL_PILLOW
import com.dorvedor.myair.canada.R

/**
 * This class will be used to track the currently selected mask model
 */
class MaskSelection {
    var manufacturer: MaskData.Manufacturer? = null
        set(value) {
            field = value
            // Clearing the family also runs its setter, which clears model, frame size and,
            // through the model setter, cushion size.
            maskFamily = null
        }
    var maskFamily: MaskData.Manufacturer.Family? = null
        set(value) {
            field = value
            // A family with exactly one model gets that model picked automatically. With zero or
            // several models, or a null family, the model becomes null.
            maskModel = value?.models?.singleOrNull()
            frameSize = null
        }
    var maskModel: MaskData.Manufacturer.Family.Model? = null
        set(value) {
            field = value
            cushionSize = null
        }
    var cushionSize: MaskData.Manufacturer.Family.Model.CushionSize? = null
    var frameSize: String? = null

    fun needsCushionSize(): Boolean {
        return hasCushionSizes() && cushionSize == null
    }

    fun needsMaskModel(): Boolean = hasMultipleModels() && (maskModel == null || maskModel?.maskModelId == null)

    fun needsFrameSize(): Boolean = hasFrameSizes() && frameSize == null
    fun getImagePath(): String? = maskModel?.imagePath

    @DrawableRes
    fun getMaskDrawableId(): Int = when (maskFamily?.maskTypeEnum) {
        NASAL_PILLOW -> R.drawable.mask_pillows
        NASAL -> R.drawable.mask_nasal
        FULL_FACE -> R.drawable.mask_fullface
        else -> {
            AppLog.debug("com.dorvedor.mon.ui", "Unexpected invalid mask type: ${maskFamily?.maskTypeEnum}")
            R.drawable.mask_fullface
        }
    }
    fun hasCushionSizes(): Boolean = maskModel?.cushionSizes != null
    /**
     * This reads as (size ?: 0) > 1, so a null family or models list gives false.
     */
    fun hasMultipleModels(): Boolean = maskFamily?.models?.size ?: 0 > 1
    fun hasFrameSizes(): Boolean = maskFamily?.frameSizes != null

    fun isSelectionComplete(): Boolean {
        return manufacturer?.manufacturerType != null &&
                maskFamily != null &&
                maskModel != null &&
                !needsMaskModel() &&
                !needsCushionSize() &&
                !needsFrameSize()
    }

    fun getModelIndex(): Int {
        // No family or models list gives 0. A family with models but no chosen model gives -1, and
        // so does a model that is not in the list.
        val models = maskFamily?.models ?: return 0
        return maskModel?.let { models.indexOf(it) } ?: -1
    }

    fun selectFamilyByName(familyName: String) {
        // single throws if no family or more than one family matches the name. A null manufacturer
        // or families list sets the family to null, which clears everything below it.
        maskFamily = manufacturer?.maskFamilies?.single { it.localizedMaskFamilyName == familyName }
    }

    fun selectModelForCushion(cushionType: MaskData.Manufacturer.Family.Model.CushionType) {
        // cushionType.index is used as a position in the family's models. An out-of-range index
        // throws.
        maskModel = maskFamily?.models?.get(cushionType.index)
    }
}
