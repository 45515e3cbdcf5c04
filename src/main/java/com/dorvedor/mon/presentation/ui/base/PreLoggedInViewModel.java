/*
 * View model that passes the application factory and an empty id array to its base, so it asks for
 * no shared repositories.
 */
package com.dorvedor.mon.presentation.ui.base;

import com.dorvedor.mon.data.repository.base.SharedId;

public class PreLoggedInViewModel extends BaseViewModel<AppRepository> {

    public PreLoggedInViewModel() {
        super(AppRepository.class, RMONApplication.requireFactory(), new SharedId[0]);
    }
}
