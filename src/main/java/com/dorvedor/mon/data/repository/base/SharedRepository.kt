/*
 * Base for shared repositories, built from the application factory by default, passing any
 * SharedIds on to BaseRepository.
 */
package com.dorvedor.mon.data.repository.base

import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

abstract class SharedRepository(appComponent: AppServices = RMONApplication.requireFactory(), vararg sharedId: SharedId) : BaseRepository(appComponent, *sharedId)
