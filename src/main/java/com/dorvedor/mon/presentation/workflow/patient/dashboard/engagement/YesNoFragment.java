/*
 * Builds the yes/no card from the EngagementCardInfo in the fragment's arguments, whose engagement
 * must be a YesNoCard or the cast throws ClassCastException. The card's texts fill the CardBinding
 * views. Each button submits accepted as true or false through the activity-scoped
 * EngagementCardViewModel. The binding is not kept in a field, so the fragment holds no view
 * reference once the view is gone.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorvedor.mon.data.objects.GetLatestEngagementResponse;
import com.dorvedor.mon.databinding.CardBinding;

/**
 * EngagementCardActivity shows it for a yes/no card. It shows the card's
 * title, text and two buttons, and answers through the activity's EngagementCardViewModel.
 */
public class YesNoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CardBinding binding = CardBinding.inflate(inflater, container, false);
        EngagementCardInfo info = (EngagementCardInfo) requireArguments().getSerializable("ENGAGEMENT_CARD_VIEW_INFO");
        GetLatestEngagementResponse.YesNoCard card = (GetLatestEngagementResponse.YesNoCard) info.engagement;
        binding.title.setText(card.getTitle());
        binding.description.setText(card.getDescription());
        binding.positiveButton.setText(card.getPositiveButtonTitle());
        binding.negativeButton.setText(card.getNegativeButtonTitle());
        // Scoped to the activity, so both card fragments and the activity share one model.
        EngagementCardViewModel viewModel = new ViewModelProvider(requireActivity()).get(EngagementCardViewModel.class);
        binding.positiveButton.setOnClickListener(v -> viewModel.submitAnswer(true));
        binding.negativeButton.setOnClickListener(v -> viewModel.submitAnswer(false));
        return binding.getRoot();
    }
}
