/*
 * View model whose base receives the application factory and the default logged-in repository ids.
 */
package com.dorvedor.mon.presentation.ui.base;

public class LoggedInViewModel extends BaseViewModel<AppRepository> {
    public LoggedInViewModel() {
        super(AppRepository.class, RMONApplication.requireFactory(), BaseViewModel.defaultLoggedIn());
    }
}
