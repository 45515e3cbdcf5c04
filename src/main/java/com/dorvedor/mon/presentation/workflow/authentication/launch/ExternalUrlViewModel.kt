/*
 * Thin view model for incoming links. resolveExternalUrl passes the parameter and intent to
 * LaunchRepository.resolveDeepLinkAsync and returns that call's result unchanged.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch

import android.content.Intent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ExternalUrlViewModel(appComponent: AppServices) : BaseViewModel<LaunchRepository>(LaunchRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()) {

  constructor() : this(RMONApplication.requireFactory())

  /**
   * Resets the repository before the view model is discarded.
   */
  override fun onCleared() {
    repository.reset()
    super.onCleared()
  }

  fun resolveExternalUrl(application: RMONApplication, param: String, externalUrlIntent: Intent) =
      repository.resolveDeepLinkAsync(application, param, externalUrlIntent)
}
