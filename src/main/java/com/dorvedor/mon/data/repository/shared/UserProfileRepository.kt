/*
 * Keeps a single loading flag for user-profile screens, starting at false. Screens read it through
 * the read-only loadingState, and both clearLoading and the shared reset set it back to false.
 */
package com.dorvedor.mon.data.repository.shared

import androidx.lifecycle.LiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class UserProfileRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : SharedRepository(appComponent) {

    val id: SharedId = SharedId.USER_PROFILE

    //region LiveData
    private var _loadingState = DefaultMutableLiveData(false)
    val loadingState: LiveData<Boolean>
        get() = _loadingState
    //endregion

    fun clearLoading() {
        _loadingState.value = false
    }

    override fun resetAdditionalFields() {
        _loadingState.value = false
    }
}
