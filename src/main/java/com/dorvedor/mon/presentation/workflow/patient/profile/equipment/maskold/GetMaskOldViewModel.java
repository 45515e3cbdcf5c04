package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.maskold;

import a.a.a.a.a.a.a.a.f.AddMaskCallback;
import a.a.a.a.a.a.a.a.f.MaskRepository;
import a.a.a.a.a.a.a.a.f.MaskSyncCallback;
import a.a.a.a.b.d.ProgressViewState;
import a.a.a.e.c.d.EventLiveData;
import a.a.a.e.d.ApiResponse;
import a.a.a.e.d.ResponseListener;
import a.a.a.f.c.RequestDispatcher;
import a.a.a.f.c.RequestDispatcherImpl;
import a.a.a.f.e.c.c.SignOutRequest;
import a.a.a.f.e.d.b.AddMaskRequest;
import a.a.a.f.e.d.b.FetchMaskAssetsRequest;
import a.b.a.a.ProgressStates;

import android.arch.lifecycle.LiveData;

import c.a.a.c.Function;
import c.a.b.MediatorLiveData;
import c.a.b.MutableLiveData;
import c.a.b.r;

import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.objects.MaskAsset;
import com.dorvedor.mon.data.objects.MaskAssetsResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the asset list and add-mask request state for the mask picker. Fetch and add both go
 * through one MaskRepository and its shared loading flag.
 */
public class GetMaskOldViewModel extends BaseViewModel {

    public final EventLiveData<ProgressViewState<MaskAssetsResponse>> maskAssetsResource;
    public final EventLiveData<ProgressViewState<GenericHTTPResponse>> addMaskResource;

    public final MutableLiveData<MaskAsset> selectedMask = new MutableLiveData<>();

    public LiveData<Boolean> canSave;

    public final ResponseListener<MaskAssetsResponse> maskAssetsCallback = new ResponseListener<MaskAssetsResponse>() {
        @Override public void onResponse(ApiResponse<MaskAssetsResponse> response) {
            ProgressStates.update(false, response, GetMaskOldViewModel.this.maskAssetsResource);
        }
    };

    public final ResponseListener<GenericHTTPResponse> addMaskCallback = new ResponseListener<GenericHTTPResponse>() {
        @Override public void onResponse(ApiResponse<GenericHTTPResponse> response) {
            ProgressStates.update(false, response, GetMaskOldViewModel.this.addMaskResource);
            // Success analytics are only sent while maskAdded is false.
            if (!maskAdded && response.success) {
                GetMaskOldViewModel.this.repository.analyticsTracker.track(AnalyticsEvent.ADD_MASK_SUCCESSFUL);
            }
        }
    };

    /**
     * Stays 0 until the screen sets it from its intent extra or from a successful save.
     */
    public int currentMaskTypeId = 0;

    public final MaskRepository repository;
    public boolean maskAdded = false;

    public GetMaskOldViewModel() {
        super(RMONApplication.requireFactory().sharedRepositories().select(SharedId.LOGGED_OUT, SharedId.SERVER_OUTAGE));
        MaskRepository maskRepository = RMONApplication.requireFactory().maskRepositoryFactory().create();

        // a mask can be saved once one with a different model is selected
        Function<MaskAsset, Boolean> canSaveMask = new Function<MaskAsset, Boolean>() {
            @Override
            public Boolean apply(MaskAsset mask) {
                // A null mask or null model id cannot be saved. For example, with current id 12,
                // model 12 gives false and model 15 gives true.
                return mask != null && mask.getMaskModelTypeId() != null
                        && currentMaskTypeId != mask.getMaskModelTypeId().intValue();
            }
        };
        // Only selectedMask drives this value. Changing currentMaskTypeId alone does not re-emit
        // until the next selection.
        MediatorLiveData<Boolean> canSaveData = new MediatorLiveData<>();
        canSaveData.addSource(selectedMask, new r(canSaveData, canSaveMask));
        this.canSave = canSaveData;

        repository = maskRepository;
        maskAssetsResource = new EventLiveData<>(ProgressViewState.idle());
        // Starts with the repository's current loading flag so an add already in flight shows
        // progress.
        addMaskResource = new EventLiveData<>(new ProgressViewState<GenericHTTPResponse>(repository.loading, null));

        // clear() detaches these listeners only if they are still the ones registered, leaving a
        // newer view model's listeners in place.
        repository.observeAssets(maskAssetsCallback);
        repository.observeAddMask(addMaskCallback);
    }

    public boolean hasMask() {
        return repository.userStore.getCurrentUser() != null && repository.userStore.getCurrentUser().hasMask();
    }

    public void signOut() {
        String token = repository.userStore.getToken();
        if (token != null) {
            RequestDispatcher dispatcher = repository.network.dispatcher;
            SignOutRequest request = new SignOutRequest(token, AnalyticsEvent.ParamValue.USER_INITIATED, false, null,
                    RMONApplication.requireFactory());
            ((RequestDispatcherImpl) dispatcher).enqueue(request);
        }
    }

    public void fetchMasks() {
        // The loading flag is shared with addMask, so a fetch requested while any request runs is
        // dropped.
        if (repository.loading) return;
        ProgressStates.post(true, null, maskAssetsResource);
        if (!repository.loading) {
            RMON_User user = repository.userStore.getCurrentUser();
            if (user != null) {
                repository.loading = true;
                // Each request gets a fresh token stored as pendingRequest and passed to its
                // callback.
                Object token = repository.pendingRequest = new Object();
                MaskSyncCallback callback = new MaskSyncCallback(repository, token);
                RequestDispatcher dispatcher = repository.network.dispatcher;
                FetchMaskAssetsRequest request = new FetchMaskAssetsRequest(user, callback, RMONApplication.requireFactory());
                ((RequestDispatcherImpl) dispatcher).enqueue(request);
            }
        }
    }

    public void clearCache() {
        repository.userManager.invalidate(repository.userStore.getCurrentUser());
    }

    /**
     * Returns null before assets load. Otherwise it gives distinct manufacturer names for the
     * type, in first-seen order.
     */
    public List<String> getManufacturerNames(MaskAsset.MaskType maskType) {
        List<String> names;
        if (repository.maskAssets == null) {
            names = null;
        } else {
            names = new ArrayList<>();
            for (MaskAsset asset : repository.maskAssets) {
                if (asset.getMaskTypeId().equals(maskType.getTypeId()) && !names.contains(asset.getManufacturerName())) {
                    names.add(asset.getManufacturerName());
                }
            }
        }
        return names;
    }

    /**
     * Matches on model type id, not mask type id, and returns the first hit. Returns null when
     * nothing is loaded or nothing matches.
     */
    public MaskAsset findAssetByTypeId(int maskTypeId) {
        if (repository.maskAssets != null) {
            for (MaskAsset asset : repository.maskAssets) {
                if (asset.getMaskModelTypeId().equals(maskTypeId)) {
                    return asset;
                }
            }
        }
        return null;
    }

    /**
     * Returns null before assets load, otherwise an empty or filled list.
     */
    public List<MaskAsset> findAssetsByManufacturer(MaskAsset.MaskType maskType, String manufacturer) {
        List<MaskAsset> assets;
        if (repository.maskAssets == null) {
            assets = null;
        } else {
            assets = new ArrayList<>();
            for (MaskAsset asset : repository.maskAssets) {
                if (asset.getMaskTypeId().equals(maskType.getTypeId()) && asset.getManufacturerName().equals(manufacturer)) {
                    assets.add(asset);
                }
            }
        }
        return assets;
    }

    @Override public void clear() {
        if (repository.addMaskListener == addMaskCallback) {
            repository.addMaskListener = null;
        }
        if (repository.maskAssetsListener == maskAssetsCallback) {
            repository.maskAssetsListener = null;
        }
        super.clear();
    }


    public void addMask(MaskAsset mask) {
        ProgressStates.post(true, null, addMaskResource);
        boolean loading = repository.loading;
        if (loading) {
            return;
        }
        if (!loading) {
            RMON_User user = repository.userStore.getCurrentUser();
            // Needs a current user with a device. Otherwise nothing is enqueued and the loading
            // flag is left unchanged.
            if (user != null && user.getFgDevice() != null) {
                repository.loading = true;
                Object token = repository.pendingRequest = new Object();
                AddMaskCallback callback = new AddMaskCallback(repository, token);
                RequestDispatcher dispatcher = repository.network.dispatcher;
                AddMaskRequest request = new AddMaskRequest(user.getRMON_FGDevice(), mask, callback, RMONApplication.requireFactory());
                ((RequestDispatcherImpl) dispatcher).enqueue(request);
            }
        }
    }

}
