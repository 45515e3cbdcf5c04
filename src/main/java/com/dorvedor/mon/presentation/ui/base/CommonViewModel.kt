/*
 * View model over AppRepository with the common configuration, plus a no-argument constructor
 * using the application-wide factory.
 */
package com.dorvedor.mon.presentation.ui.base

import com.dorvedor.mon.factory.AppServices

class CommonViewModel(appComponent: AppServices) :
    BaseViewModel<AppRepository>(
        repositoryClass = AppRepository::class.java,
        appComponent,
        BaseViewModel.common()
    ) {
    constructor() : this(RMONApplication.requireFactory())
}
