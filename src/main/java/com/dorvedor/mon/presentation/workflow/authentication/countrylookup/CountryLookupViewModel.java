/*
 * Backs the country lookup screen by fetching the country list and keeping the user's choice. The
 * constructor takes the country repository from the application factory, seeds progressState with
 * the repository's current loading flag, and registers itself as the repository's listener.
 * fetchCountries dispatches at most one request at a time, and the reply comes back through
 * onResponse. onResponse builds CountryLookupData from the response or from the controller's
 * stored list and publishes it with loading false. selectCountry writes the chosen id to the
 * repository's controller and hands the country to selectedCountry, while clear drops the listener
 * registration only if it is still this instance.
 */
package com.dorvedor.mon.presentation.workflow.authentication.countrylookup;

import a.a.a.a.a.b.d.CountryLookupCallback;
import a.a.a.a.a.b.d.CountryLookupRepository;
import a.a.a.a.a.b.d.CountryLookupData;
import a.a.a.a.b.d.ProgressViewState;
import a.a.a.e.c.d.StateLiveData;
import a.a.a.e.d.ApiResponse;
import a.a.a.e.d.ResponseListener;
import a.a.a.f.a.CountryLookupController;
import a.a.a.f.c.RequestDispatcher;
import a.a.a.f.c.RequestDispatcherImpl;
import a.a.a.f.e.d.b.CountryLookupRequest;
import a.b.a.a.AssetUrl;

import c.a.b.m;

import com.dorvedor.mon.data.objects.CountryLookUpResponse;
import com.dorvedor.mon.data.objects.CountryLookUpResponse.Country;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

/**
 * Looks up countries using a {@link CountryLookupRepository CountryLookupRepository}.
 */
public final class CountryLookupViewModel extends BaseViewModel implements ResponseListener<CountryLookUpResponse> {


  // ==================================
  // PRIVATE FIELDS
  // ==================================

  public final CountryLookupRepository countryLookupRepository;

  /**
   * Receives each country passed to selectCountry, so observers of this holder see the latest
   * choice.
   */
  public final m<Country> selectedCountry = new m<>();
  /**
   * Starts with the repository's loading flag and no response, so a view model created while a
   * request is already running begins in the loading state.
   */
  public final StateLiveData<ProgressViewState<CountryLookupData>> progressState;

  // ==================================
  // GETTERS and SETTERS
  // ==================================

  /**
   * The country that has been selected by the user.
   */
  public final m<Country> getSelectedCountry() {

    return selectedCountry;
  }

  public final StateLiveData<ProgressViewState<CountryLookupData>> getProgressState() {

    return progressState;
  }

  // ==================================
  // METHODS
  // ==================================

  public CountryLookupViewModel() {

    // Passes SharedId.empty() to the base class, where the other view models here pass a map from
    // the shared repositories.
    super(RMONApplication.requireFactory(), SharedId.empty());

    countryLookupRepository = RMONApplication.requireFactory().repositoryFactory().getCountryLookupRepository();
    this.progressState = new StateLiveData<>(new ProgressViewState<CountryLookupData>(countryLookupRepository.loading, null));
    // Registered only after progressState is assigned, so any callback delivered through the
    // repository finds the field already set.
    countryLookupRepository.listener = this;
  }

  @Override
  public void clear() {

    // Detaches only when this instance is still the listener, so a newer view model that
    // registered itself afterwards keeps its registration.
    if (this.equals(countryLookupRepository.listener)) {
      countryLookupRepository.listener = null;
    }
    super.clear();
  }

  /** Requests the list of countries from the backend. */
  public final void fetchCountries() {

    // Runs before the loading check, so it happens even when no new request is sent.
    AssetUrl.setProgress(true, null, progressState);
    CountryLookupRepository repository = countryLookupRepository;
    // The repository flag blocks duplicates: a second call while a request is pending dispatches
    // nothing.
    if (!repository.loading) {
      repository.loading = true;
      // New token identifying this request
      repository.currentRequest = new Object();
      // The callback is bound to this request's token, and each later fetch replaces
      // repository.currentRequest with a new object.
      CountryLookupCallback callback = new CountryLookupCallback<>(repository, repository.currentRequest);
      RequestDispatcher dispatcher = repository.network.requestDispatcher;
      CountryLookupRequest request = new CountryLookupRequest(callback, RMONApplication.requireFactory());
      ((RequestDispatcherImpl) dispatcher).execute(request);
    }
  }

  /**
   * Selects the {@param country} the user has chosen during country lookup.
   *
   * @param country The country that was selected by the user, must not be {@code null}
   */
  public final void selectCountry(Country country) {

    if (country == null) {
      throw new IllegalArgumentException("country");
    }
    CountryLookupController countryLookupController = countryLookupRepository.countryLookupController;
    // The id is stored on the repository's controller as well as published through
    // selectedCountry, so code reading the controller sees the same choice.
    countryLookupController.selectedCountryId = country.getId();
    selectedCountry.b(country);
  }

  // ==================================
  // RESPONSE LISTENER METHODS
  // ==================================

  @Override
  public void onResponse(ApiResponse<CountryLookUpResponse> response) {

    if (response == null) {
      throw new IllegalArgumentException("response");
    }
    Country[] countries = null;
    CountryLookupData countryData;
    // Response countries are read only when both data and its entity are non-null.
    if (response.data != null && response.data.getEntity() != null) {
      countries = response.data.getEntity().getCountries();
    }
    // Fallback order is response countries, then the controller's stored list, then an empty
    // array, so CountryLookupData never receives null; for example, a failed call with null data
    // and no stored list yields a zero-length array.
    if (countries == null) {
      CountryLookupController countryLookupController = countryLookupRepository.countryLookupController;


      countries = countryLookupController.getCountryList();
      if (countries == null) {
        countries = new Country[0];
      }
    } else {
      countries = response.data.getEntity().getCountries();
    }
    countryData = new CountryLookupData(countries);
    // Success flag, status code and error message are copied unchanged, so a failed call still
    // carries the fallback countries alongside its error.
    ApiResponse<CountryLookupData> apiResponse = new ApiResponse<>(response.successful, response.statusCode, response.errorMessage, countryData);
    // Publishing with loading false ends the progress state set in fetchCountries.
    progressState.setState(new ProgressViewState<>(false, apiResponse));
  }
}
