/*
 * View model over AppRepository, using the application's services and
 * BaseViewModel.defaultLoggedIn().
 */
package com.dorvedor.mon.presentation.ui.base

import com.dorvedor.mon.factory.AppServices

class AppViewModel(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseViewModel<AppRepository>(
    AppRepository::class.java,
    appComponent,
    BaseViewModel.defaultLoggedIn()
)
