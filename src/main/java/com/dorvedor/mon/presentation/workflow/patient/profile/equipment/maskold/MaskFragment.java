/*
 * Builds the mask picker's list from the masks in the activity-scoped view model and reports a tap
 * back to that view model. Masks are gathered type by type, then manufacturer by manufacturer,
 * into two parallel lists, so one list position picks both the label and the mask. The mask whose
 * id came in the arguments is looked up first and its row is checked. A tap sets pendingMask and
 * pushes it to selectedMask.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.maskold;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorvedor.mon.data.objects.MaskAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the loaded masks by type and manufacturer. A tap selects the mask in the view model and
 * keeps it as the pending mask, which the screen saves; the current mask starts checked.
 */
public class MaskFragment extends Fragment {

    public MaskAsset pendingMask;
    public MaskAsset savedMask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GetMaskOldViewModel viewModel = new ViewModelProvider(requireActivity()).get(GetMaskOldViewModel.class);
        // When the argument is missing, -1 is passed to the lookup.
        savedMask = viewModel.findAssetByTypeId(requireArguments().getInt("com.dorvedor.mon.current_mask_id", -1));
        List<MaskAsset> masks = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (MaskAsset.MaskType type : MaskAsset.MaskType.values()) {
            List<String> manufacturers = viewModel.getManufacturerNames(type);
            // A type for which the view model has no manufacturer list is skipped entirely.
            if (manufacturers == null) continue;
            for (String manufacturer : manufacturers) {
                for (MaskAsset asset : viewModel.findAssetsByManufacturer(type, manufacturer)) {
                    masks.add(asset);
                    // masks and names grow together, so index i of one always matches index i of
                    // the other. A label is the manufacturer, a space, then the model name.
                    names.add(manufacturer + " " + asset.getModelName());
                }
            }
        }
        ListView list = new ListView(requireContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        // indexOf matches by equals, so the first listed mask equal to savedMask is the one
        // checked.
        list.setItemChecked(masks.indexOf(savedMask), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes masks directly because the adapter shows names in the same order.
            pendingMask = masks.get(position);
            viewModel.selectedMask.setValue(pendingMask);
        });
        return list;
    }
}
