/*
 * Holds the state of the mask selection screen. fetchMasks and addMask publish a loading state,
 * mark the repository as loading, and store a new pendingRequest token before they hand a request
 * to the repository. The repository reports results through the two callback fields, which post
 * them to maskAssetsResource and addMaskResource. canSave is derived from selectedMask and
 * currentMaskTypeId. The lookup methods filter the repository's cached maskAssets, and onCleared
 * detaches the callbacks.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.maskold;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.response.ResponseCallback;
import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.data.net.okta.task.LogoutTask;
import com.dorvedor.mon.data.net.patient.task.MaskDataTask;
import com.dorvedor.mon.data.objects.MaskAsset;
import com.dorvedor.mon.data.objects.MaskAssetsResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.data.repository.shared.EquipmentRepository;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData;
import com.dorvedor.myair.canada.R;

import java.util.ArrayList;
import java.util.List;

public class GetMaskOldViewModel extends BaseViewModel<MaskRepository> {

    public final DefaultMutableLiveData<ProgressViewState<MaskAssetsResponse>> maskAssetsResource;
    public final DefaultMutableLiveData<ProgressViewState<MyEquipmentData>> addMaskResource;

    public final MutableLiveData<MaskAsset> selectedMask = new MutableLiveData<>();

    public LiveData<Boolean> canSave;

    /**
     * Uses postValue, so the repository may call this callback from a non-main thread.
     */
    public final ResponseCallback<MaskAssetsResponse> maskAssetsCallback = new ResponseCallback<MaskAssetsResponse>() {
        @Override public void onResponse(RMONResponse<MaskAssetsResponse> response) {
            GetMaskOldViewModel.this.maskAssetsResource.postValue(new ProgressViewState<>(false, response));
        }
    };

    public final ResponseCallback<MyEquipmentData> addMaskCallback = new ResponseCallback<MyEquipmentData>() {
        @Override public void onResponse(RMONResponse<MyEquipmentData> response) {
            GetMaskOldViewModel.this.addMaskResource.postValue(new ProgressViewState<>(false, response));
            // The success analytics event is logged only while maskAdded is false.
            if (!maskAdded && response.isSuccessful()) {
                GetMaskOldViewModel.this.repository.logEvent(AnalyticsEvent.ADD_MASK_SUCCESSFUL);
            }
        }
    };

    /**
     * The model type id of the patient's current mask. The activity sets it from the intent and
     * after a save, and canSave compares the selection against it.
     */
    public int currentMaskTypeId = 0;

    public final MaskRepository repository;
    public boolean maskAdded = false;

    public GetMaskOldViewModel() {
        super(MaskRepository.class, RMONApplication.requireFactory(), new SharedId[]{SharedId.LOGGED_OUT, SharedId.SERVER_NOTIFICATION});
        MaskRepository maskRepository = getRepository();

        // a mask can be saved once one with a different model is selected
        Function<MaskAsset, Boolean> canSaveMask = new Function<MaskAsset, Boolean>() {
            @Override
            public Boolean apply(MaskAsset mask) {
                // With currentMaskTypeId at 12, a mask with model 12 or a null model gives false
                // and model 15 gives true.
                return mask != null && mask.getMaskModelTypeId() != null
                        && currentMaskTypeId != mask.getMaskModelTypeId().intValue();
            }
        };
        MediatorLiveData<Boolean> canSaveData = new MediatorLiveData<>();
        // The mediator recomputes only when selectedMask changes. A later change to
        // currentMaskTypeId takes effect at the next selection.
        canSaveData.addSource(selectedMask, mask -> canSaveData.setValue(canSaveMask.apply(mask)));
        this.canSave = canSaveData;

        repository = maskRepository;
        maskAssetsResource = new DefaultMutableLiveData<>(ProgressViewState.Companion.empty());
        // The initial add state reflects the repository's loading flag with no response, so a
        // request still running keeps the progress bar visible.
        addMaskResource = new DefaultMutableLiveData<>(new ProgressViewState<MyEquipmentData>(repository.isLoading(), null));

        // These registrations are undone in onCleared.
        repository.observeAssets(maskAssetsCallback);
        repository.observeAddMask(addMaskCallback);
    }

    /**
     * Reads the shared equipment repository and returns false when no equipment is loaded or its
     * mask list is empty.
     */
    public boolean hasMask() {
        MyEquipmentData equipment = repository.getRepositoryMap().<EquipmentRepository>get(SharedId.GET_EQUIPMENT).getMyEquipment();
        return equipment != null && !equipment.getMasks().isEmpty();
    }

    /**
     * Nothing happens when there is no current account identifier.
     */
    public void signOut() {
        String token = repository.getLoginManager().getCurrentAccountIdentifier();
        if (token != null) {
            LogoutTask request = new LogoutTask(token, AnalyticsEvent.ParamValue.USER_INITIATED, false, null,
                    RMONApplication.requireFactory());
            repository.requestNetworkTask(request);
        }
    }

    /**
     * The method returns early while any repository request is loading. If there is no current
     * user, the asset state stays at loading with no response.
     */
    public void fetchMasks() {
        if (repository.isLoading()) return;
        maskAssetsResource.setValue(new ProgressViewState<>(true, null));
        if (!repository.isLoading()) {
            RMON_User user = repository.getLoginManager().getCurrentUser();
            if (user != null) {
                repository.setLoading(true);
                // A new token replaces the pendingRequest and is handed to the callback together
                // with the repository.
                Object token = repository.pendingRequest = new Object();
                MaskSyncCallback callback = new MaskSyncCallback(repository, token);
                MaskDataTask request = new MaskDataTask(user.getIsoCountryCode(),
                        RMONApplication.getInstance().getString(R.string.language_code), callback, RMONApplication.requireFactory());
                repository.requestNetworkTask(request);
            }
        }
    }

    public void clearCache() {
        // The equipment is read again from the cache the add updated, so hasMask sees the new mask.
        repository.getRepositoryMap().<EquipmentRepository>get(SharedId.GET_EQUIPMENT).fetchEquipment(AppSyncResponseFetchers.CACHE_FIRST, null);
    }

    /**
     * Returns null before the assets are loaded. Otherwise it returns the unique manufacturer
     * names for the type in first-seen order, so the manufacturers A, B, A give the list A, B.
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
     * Returns the first asset whose model type id matches, or null when the assets are not loaded
     * or none matches.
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
     * Returns null before the assets are loaded and an empty list when nothing matches both the
     * type and the manufacturer.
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

    @Override public void onCleared() {
        // The identity checks make sure only this instance's callbacks are removed, so a listener
        // that another instance registered later stays in place.
        if (repository.addMaskListener == addMaskCallback) {
            repository.addMaskListener = null;
        }
        if (repository.maskAssetsListener == maskAssetsCallback) {
            repository.maskAssetsListener = null;
        }
        super.onCleared();
    }


    public void addMask(MaskAsset mask) {
        // The loading state is published first. When a request is already loading, this state
        // remains without a response.
        addMaskResource.setValue(new ProgressViewState<>(true, null));
        boolean loading = repository.isLoading();
        if (loading) {
            return;
        }
        if (!loading) {
            RMON_User user = repository.getLoginManager().getCurrentUser();
            // Needs a current user with a device. Otherwise nothing is enqueued, the loading flag
            // is left unchanged and the progress state ends without a response.
            if (user != null && user.getFgDevice() != null) {
                repository.setLoading(true);
                // A fresh token becomes the pendingRequest and is passed to the add callback with
                // the repository.
                Object token = repository.pendingRequest = new Object();
                AddMaskCallback callback = new AddMaskCallback(repository, token);
                repository.addMask(mask, callback);
            } else {
                addMaskResource.setValue(new ProgressViewState<>(false, null));
            }
        }
    }

}
