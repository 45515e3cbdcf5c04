package com.dorvedor.mon.presentation.ui.base;

import com.dorvedor.mon.data.repository.base.SharedId;

public class LoggedInViewModel extends BaseViewModel {
    public LoggedInViewModel() {
        // Uses the default logged-in set of repositories from the application's repository
        // factory.
        super(RMONApplication.requireFactory().repositoryFactory().create(SharedId.defaultLoggedIn()));
    }
}
