package com.dorvedor.mon.factory

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

class ViewModels {

    companion object {
        /**
         * This is the prefix ViewModelProvider uses when it builds the default key for a ViewModel
         * class.
         */
        const val DEFAULT_KEY = "androidx.lifecycle.ViewModelProvider.DefaultKey"


        /**
         * Returns the ViewModel of the given class bound to the activity.
         *
         * @param activity to bind the ViewModel
         * @param modelClass to create or retrieve the ViewModel
         * @param <T> the type of [androidx.lifecycle.ViewModel]
         * @return the ViewModel
         */
        fun <T : ViewModel> getViewModel(activity: FragmentActivity, modelClass: Class<T>): T {
            // The ViewModel is scoped to the activity. Every request with the same activity and
            // class gets the same instance, and it survives configuration changes.
            return ViewModelProviders.of(activity).get(modelClass)
        }
    }
}
