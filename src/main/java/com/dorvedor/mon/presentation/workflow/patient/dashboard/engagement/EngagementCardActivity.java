/*
 * Shows one engagement card as a dialog-style screen. onCreate reads an EngagementCardInfo from
 * the intent and closes at once unless it holds a yes/no or image-select card. Otherwise it adds
 * the matching fragment with a slide-up animation and passes the card's ids to an
 * EngagementCardViewModel. Each event from that view model drives the rest: an accepted yes/no
 * card opens EngagementSurveyActivity with the survey and group ids, then the card is dismissed.
 * Dismissal, whether from an event or the back button, removes the fragment with a slide-down
 * animation and finishes the activity shortly after with a fade.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dorvedor.mon.data.objects.Engagement;
import com.dorvedor.mon.data.objects.EngagementAnalyticsRequest;
import com.dorvedor.mon.data.objects.GetLatestEngagementResponse;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.PushNotificationViewModel;
import com.dorvedor.myair.canada.R;

public class EngagementCardActivity extends BaseActivity {
    /**
     * Fragment now on screen; dismissCard removes it before finishing, and the event observer
     * checks its type to decide whether to open the survey.
     */
    public Fragment fragment;
    public EngagementCardViewModel viewModel;

    /**
     * Static entry the event observer uses, so an answered card goes through the same dismissal as
     * the back button.
     */
    public static void requestDismiss(EngagementCardActivity engagementCardActivity) {
        engagementCardActivity.dismissCard();
    }

    public final void dismissCard() {
        // With no fragment there is nothing to animate out, so the activity finishes straight away
        // with the fade-out transition.
        if (this.fragment == null) {
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_up_in, R.anim.slide_down_out);
        transaction.remove(this.fragment);
        transaction.commit();
        // Let the slide-out animation run before the activity finishes
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                EngagementCardActivity.finishWithTransition(EngagementCardActivity.this);
            }
        }, 150L);
    }

    public static void finishWithTransition(EngagementCardActivity engagementCardActivity) {
        engagementCardActivity.finish();
        // overridePendingTransition is called after finish() so the no_anim/fade_out pair replaces
        // the default closing transition.
        engagementCardActivity.overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return this.viewModel;
    }

    /**
     * Left empty, so a retry request from the base class does nothing on this screen.
     */
    @Override
    public void remakeServerCall() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view model is only created late in onCreate, so an activity that finished early for
        // a missing or unsupported card reaches here with it null.
        if (this.viewModel != null) {
            this.viewModel.dispose();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The card payload is required; without it the activity closes before any layout is set.
        if (!getIntent().hasExtra("ENGAGEMENT_CARD_VIEW_INFO")) {
            finish();
            return;
        }
        final EngagementCardInfo engagementCardInfo = (EngagementCardInfo) getIntent().getSerializableExtra("ENGAGEMENT_CARD_VIEW_INFO");
        if (engagementCardInfo == null) {
            finish();
            return;
        }
        Engagement engagement = engagementCardInfo.engagement;
        // Only yes/no and image-select cards have a fragment here; a null engagement or any other
        // type closes the activity.
        boolean supportedCard = engagement != null && (engagement instanceof GetLatestEngagementResponse.YesNoCard) || (engagementCardInfo.engagement instanceof GetLatestEngagementResponse.ImageSelectCard);
        if (!supportedCard) {
            finish();
            return;
        }
        // Below Android O the screen is locked to portrait; on O and later the orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(BaseActivity.NavigationType.NO_NAVIGATION, R.layout.activity_dialog);
        setStatusBarTransparentTheme();
        // Both branches pass the same card info to the fragment under the key the activity itself
        // reads, so the fragment gets the whole card.
        if (engagementCardInfo.engagement instanceof GetLatestEngagementResponse.YesNoCard) {
            YesNoFragment yesNoFragment = new YesNoFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("ENGAGEMENT_CARD_VIEW_INFO", engagementCardInfo);
            yesNoFragment.setArguments(arguments);
            this.fragment = yesNoFragment;
        } else {
            ImageSelectFragment imageSelectFragment = new ImageSelectFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("ENGAGEMENT_CARD_VIEW_INFO", engagementCardInfo);
            imageSelectFragment.setArguments(arguments);
            this.fragment = imageSelectFragment;
        }
        // After recreation the fragment manager has already restored the earlier fragment, so it
        // is reused and the newly built one is dropped; adding it again would stack a second copy.
        Fragment restored = bundle != null ? getSupportFragmentManager().findFragmentById(R.id.default_activity_container) : null;
        if (restored != null) {
            this.fragment = restored;
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_up_in, R.anim.slide_down_out)
                    .add(R.id.default_activity_container, this.fragment)
                    .commit();
        }
        // Scoped to this activity through ViewModelProvider, so the same instance, and its ids,
        // survives configuration changes.
        this.viewModel = new ViewModelProvider(this).get(EngagementCardViewModel.class);
        PushNotificationViewModel pushNotificationViewModel = new ViewModelProvider(this).get(PushNotificationViewModel.class);
        this.viewModel.getEvents().observe(this, new Observer<EngagementCardEvent>() {
            @Override
            public void onChanged(EngagementCardEvent engagementCardEvent) {
                if (engagementCardEvent != null) {
                    // Only an accepted yes/no card leads on to the full survey; a rejection or an
                    // image-select answer just closes the card.
                    if (engagementCardEvent.accepted && (EngagementCardActivity.this.fragment instanceof YesNoFragment)) {
                        Intent intent = new Intent(EngagementCardActivity.this, EngagementSurveyActivity.class);
                        intent.putExtra("com.dorvedor.mon.patient.engagement.survey_id", EngagementCardActivity.this.viewModel.getSurveyId());
                        intent.putExtra("com.dorvedor.mon.patient.engagement.group_id", EngagementCardActivity.this.viewModel.getGroupId());
                        EngagementCardActivity.this.startActivity(intent);
                    }
                    EngagementCardActivity.requestDismiss(EngagementCardActivity.this);
                }
            }
        });
        // The ids are set before the STARTED call below, because submitAction reads them from the
        // view model.
        this.viewModel.setSurveyId(engagementCardInfo.engagement.getSurveyId());
        this.viewModel.setQuestionId(engagementCardInfo.engagement.getQuestionId());
        this.viewModel.setGroupId(engagementCardInfo.groupId);
        // STARTED is sent only on first creation, not again when the activity is rebuilt from
        // saved state.
        if (bundle == null) {
            this.viewModel.submitAction(EngagementAnalyticsRequest.Action.STARTED);
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a dismissal for analytics, sent before the card slides away.
        this.viewModel.submitAction(EngagementAnalyticsRequest.Action.DISMISSED);
        dismissCard();
    }
}
