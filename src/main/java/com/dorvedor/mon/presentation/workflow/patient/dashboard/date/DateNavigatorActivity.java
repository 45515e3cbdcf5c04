/*
 * Hosts DateNavigatorFragment over a blurred dashboard background and turns the day the user picks
 * into an activity result. The fragment's host callback onDateSelected puts the chosen day into
 * the result as epoch milliseconds under the date_navigator_date_selected key, then closes with a
 * fade-out. A back press closes the same way with RESULT_OK but no extra.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.LoggedInViewModel;
import com.dorvedor.myair.canada.R;

import java.util.Date;

public class DateNavigatorActivity extends BaseActivity implements DateNavigatorFragment.OnDateSelectedListener {

   public DateNavigatorFragment fragment;
   public LoggedInViewModel viewModel;

   // FRAGMENT
   @Override
   public void onDateSelected(Date date) {
      Intent result = new Intent();
      // The date travels as a long of epoch milliseconds, so the receiver rebuilds it with new
      // Date(long).
      result.putExtra("com.dorvedor.mon.utils.date_navigator_date_selected", date.getTime());
      setResult(RESULT_OK, result);
      finish();
      // Called after finish() so that the closing uses the fade-out animation.
      overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
   }

   // ACTIVITY CALLBACKS
   @Override
   public void onBackPressed() {
      // RESULT_OK comes back with no data here, so a caller can tell a back press from a selection
      // only by the missing date extra.
      setResult(RESULT_OK);
      super.onBackPressed();
      overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
   }

   @Override
   public BaseViewModel<?> getBaseViewModel() {
      return viewModel;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(BaseActivity.NavigationType.NO_NAVIGATION, R.layout.activity_default);
      viewModel = ViewModelProviders.of(this).get(LoggedInViewModel.class);
      getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_dashboard_blurred));
      getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
      // After a recreation the fragment manager restores the fragment shown before.
      if (savedInstanceState == null) {
         fragment = new DateNavigatorFragment();
         showFragmentInBaseActivity(fragment);
      }
   }

   @Override
   public void remakeServerCall() {

   }
}
