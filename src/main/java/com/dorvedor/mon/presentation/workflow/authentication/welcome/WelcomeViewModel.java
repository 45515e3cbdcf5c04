/*
 * Gives the welcome screen its next navigation step by asking one shared LookupRepository on a new
 * background thread for each call. The answer comes back as LiveData of LookupResult.
 * lookupCountry and startApp work the same way: they return an empty holder at once, then the
 * worker thread ties the repository's LiveData to it. On any exception the thread instead puts in
 * a result that opens CountryLookupActivity.
 */
package com.dorvedor.mon.presentation.workflow.authentication.welcome;

import app.core.impl.di.AppComponent;
import app.core.impl.di.RepositoryFactory;
import app.core.impl.presentation.workflow.authentication.welcome.LookupRepository;
import app.core.impl.presentation.workflow.authentication.welcome.LookupResult;

import android.arch.lifecycle.LiveData;

import c.a.b.k;
import c.a.b.n;
import c.b.i.a.w;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.workflow.authentication.countrylookup.CountryLookupActivity;
import com.dorvedor.myair.canada.R;

public class WelcomeViewModel extends BaseViewModel {

    /**
     * Points at the factory's instance, so every WelcomeViewModel built from the same
     * RepositoryFactory uses one LookupRepository.
     */
    public LookupRepository lookup;

    public WelcomeViewModel() {
        // BaseViewModel receives the repositories registered under the single SharedId LOGGED_OUT.
        super(RMONApplication.requireFactory().getRepositoryHelper()
                .getRepositories(new SharedId[]{SharedId.LOGGED_OUT}));

        AppComponent appComponent = RMONApplication.requireFactory();
        RepositoryFactory repositoryFactory = appComponent.getRepositoryFactory();
        // The lookup repository is created lazily and shared through the factory
        if (repositoryFactory.lookupRepository == null) {
            repositoryFactory.lookupRepository = new LookupRepository();
        }
        lookup = repositoryFactory.lookupRepository;
    }

    /**
     * Looks up the given country and emits where to navigate next.
     * Falls back to the country lookup screen on error.
     *
     * @return LiveData<LookupResult>
     */
    public LiveData<LookupResult> lookupCountry(final String countryCode) {
        // Returned before the thread has run, so callers can start observing at once; it holds
        // nothing until the thread supplies a value.
        final k<LookupResult> result = new k<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final LiveData<LookupResult> data = lookup.lookupCountry(countryCode);

                    // The n passed here hands each LookupResult it gets to result.a, so result
                    // follows the repository's data; an exception from this call also falls into
                    // the catch.
                    result.a(data, new n<LookupResult>() {
                        @Override
                        public void a(LookupResult lookupResult) {
                            result.a(lookupResult);
                        }
                    });
                } catch (Exception e) {
                    w.a(AppFileLog.LogType.UserAction, "Error starting App process!!");
                    // The fallback opens CountryLookupActivity with a null second argument and the
                    // slide-right-in and slide-left-out animations; startApp uses the same one.
                    result.a(new LookupResult(new LookupResult.NavigationAction(CountryLookupActivity.class, null,
                            R.anim.slide_right_in, R.anim.slide_left_out)));
                }
            }
        });
        // Each call starts a separate thread that nothing joins or cancels, so two quick calls run
        // side by side and fill two separate holders.
        thread.start();

        return result;
    }

    /**
     * Starts the app flow after the welcome screen and emits where to navigate next.
     * Falls back to the country lookup screen on error.
     *
     * @return LiveData<LookupResult>
     */
    public LiveData<LookupResult> startApp() {
        final k<LookupResult> result = new k<>();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Same flow as lookupCountry, but with no country code and the repository's
                    // startApp as the source.
                    final LiveData<LookupResult> data = lookup.startApp();

                    result.a(data, new n<LookupResult>() {
                        @Override
                        public void a(LookupResult lookupResult) {
                            result.a(lookupResult);
                        }
                    });
                } catch (Exception e) {
                    w.a(AppFileLog.LogType.UserAction, "Error starting App process!!");
                    result.a(new LookupResult(new LookupResult.NavigationAction(CountryLookupActivity.class, null,
                            R.anim.slide_right_in, R.anim.slide_left_out)));
                }
            }
        });
        thread.start();

        return result;
    }
}
