/*
 * Loads a JSON asset by file name, parses it into JsonAdapterData and publishes the result through
 * jsonAdapterData for observers. If reading or parsing fails, the exception is sent to analytics
 * and a debug log line is written, and nothing is posted. selectedPosition is plain view state
 * that starts at -1.
 */
package com.dorvedor.mon.presentation.workflow.patient.jsonadapter

import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.JsonAdapterData
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class JsonAdapterViewModel(appComponent: AppServices) : BaseViewModel<JsonAdapterRepository>(JsonAdapterRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()) {

    // Constructor
    constructor() : this(RMONApplication.requireFactory())

    // LiveData

    val jsonAdapterData = MutableLiveData<JsonAdapterData>()

    // Properties

    var selectedPosition: Int = -1

    // -------------------------------------------------------------------------------
    // ERROR REPORTING
    // -------------------------------------------------------------------------------

    private fun reportError(e: Exception, analyticsManager: AnalyticsTracker){
        analyticsManager.logException(e)
    }

    // -------------------------------------------------------------------------------
    // DATA LOADING
    // -------------------------------------------------------------------------------

    fun loadJsonAdapterData(jsonFileName: String){
        // The asset is read through the application instance, so this does not need an Activity
        // context.
        try {
            val jsonData = FileUtils.readAssetAsString(RMONApplication.getInstance(), jsonFileName)
            // postValue lets this run off the main thread, and observers receive the parsed object
            // later on the main thread.
            jsonAdapterData.postValue(JsonAdapterData.fromJson(jsonData))
        }catch (e: Exception){
            // Any exception from the read or the parse ends up here, so jsonAdapterData keeps
            // whatever value it held before.
            executeAnalyticsAction { analyticsManager -> reportError(e, analyticsManager) };
            AppLog.debug("com.dorvedor.mon.model", "Unable to load $jsonFileName - $e")
        }
    }

}
