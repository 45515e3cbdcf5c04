/*
 * Builds the image-select card when the view is created, from the EngagementCardInfo in the
 * fragment's arguments, whose engagement is cast to ImageSelectCard. Each possible answer becomes
 * an equal-width ImageView whose tag holds the answer, so showImage can decode the right Base64
 * bitmap for the selected or unselected state. A tap stores the answer id in the activity-scoped
 * EngagementCardViewModel and redraws every image. Either button then submits through the same
 * model, which already holds the selection.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorvedor.mon.data.objects.GetEngagementSurveyResponse.Entity.SurveyQuestion.PossibleAnswer;
import com.dorvedor.mon.data.objects.GetLatestEngagementResponse;
import com.dorvedor.myair.canada.R;

/**
 * EngagementCardActivity shows it for an image-select card. It shows the
 * card's text, one image per possible answer (the tapped one in its selected form) and two
 * buttons, and answers through the activity's EngagementCardViewModel.
 */
public class ImageSelectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_select_card, container, false);
        // The arguments must hold the info under this key, and its engagement must be an
        // ImageSelectCard, or the cast throws ClassCastException.
        EngagementCardInfo info = (EngagementCardInfo) requireArguments().getSerializable("ENGAGEMENT_CARD_VIEW_INFO");
        GetLatestEngagementResponse.ImageSelectCard card = (GetLatestEngagementResponse.ImageSelectCard) info.engagement;
        // Scoped to the activity, so the selection and the submit reach the same model instance
        // the activity and the other card fragments get.
        EngagementCardViewModel viewModel = new ViewModelProvider(requireActivity()).get(EngagementCardViewModel.class);
        ((TextView) root.findViewById(R.id.engagementcard_title)).setText(card.getTitle());
        ((TextView) root.findViewById(R.id.engagementcard_description)).setText(card.getDescription());
        LinearLayout answers = root.findViewById(R.id.image_select_answers);
        for (PossibleAnswer answer : card.getPossibleAnswers()) {
            ImageView image = new ImageView(requireContext());
            image.setContentDescription(answer.getAnswerText());
            // The tag carries the answer so that showImage can find its images from the view
            // alone.
            image.setTag(answer);
            // Every image starts unselected.
            showImage(image, false);
            image.setOnClickListener(v -> {
                viewModel.setSelectedId(answer.getAnswerId());
                // All children are redrawn, so only the tapped image shows its selected form. For
                // example, tapping the second of three answers decodes the selected image for
                // child 1 and the unselected image for children 0 and 2.
                for (int i = 0; i < answers.getChildCount(); i++) {
                    showImage((ImageView) answers.getChildAt(i), answers.getChildAt(i) == v);
                }
            });
            // A zero width with weight 1 splits the row evenly; three answers each get a third.
            answers.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        TextView positive = root.findViewById(R.id.positiveButton);
        TextView negative = root.findViewById(R.id.negativeButton);
        positive.setText(card.getPositiveButtonTitle());
        negative.setText(card.getNegativeButtonTitle());
        // The button's result is passed as accepted, and the chosen id is already held by the
        // model.
        positive.setOnClickListener(v -> viewModel.submitAnswer(true));
        negative.setOnClickListener(v -> viewModel.submitAnswer(false));
        return root;
    }

    private static void showImage(ImageView image, boolean selected) {
        PossibleAnswer answer = (PossibleAnswer) image.getTag();
        String encoded = selected ? answer.getBase64EncodedStringsForImages().getEncodedSelectedImage()
                : answer.getBase64EncodedStringsForImages().getEncodedUnselectedImage();
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // decodeByteArray returns null for bytes it cannot decode, and setting a null bitmap
        // leaves the image empty.
        image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
}
