package com.dorvedor.mon.presentation.ui.base;

import app.shared.core.domain.repository.base.SharedRepository;

import com.dorvedor.mon.data.repository.base.SharedId;

import java.util.HashMap;

public class PreLoggedInViewModel extends BaseViewModel {

    public PreLoggedInViewModel() {
        // Starts with no repositories, so repository accessors return null or false and
        // trackScreen registers nothing.
        super(new HashMap<SharedId, SharedRepository>());
    }
}
