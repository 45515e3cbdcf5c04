/*
 * Shows a scrollable list of up to 30 nights, newest first, each row with its sleep score and
 * month dividers between months. loadDateItems reads the user's sleep records through the database
 * controller, builds DateItem rows and hands them to DateAdapter, which binds divider and record
 * rows by ViewType. The list is built once when the view is inflated and again each time the
 * callback registered on the dashboard view model's score source is invoked. The host context must
 * implement OnDateSelectedListener, otherwise a(Context) throws ClassCastException.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import app.common.core.data.local.entity.SleepRecord;
import app.common.core.ui.dashboard.state.ProgressViewState;
import app.common.core.ui.widget.list.date.click.RowClickListener;
import app.common.core.util.time.TimeZoneHelper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.a.b.n;
import c.a.b.s;
import c.b.h.a.e_2;
import c.b.i.a.w;
import c.b.i.i.l0;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.data.controller.RMONDatabaseController;
import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.model.AnalyticsErrors;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.view.widget.LoadingProgressBar;
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressBar;
import com.dorvedor.myair.canada.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.base.AbstractInstant;

public class DateNavigatorFragment extends e_2 {

   public OnDateSelectedListener listener;
   public DateAdapter adapter;
   public RecyclerView recyclerView;
   public DashboardViewModel dashboardViewModel;
   /**
    * Starts from the application's resources so that DateItem labels can be built even before
    * a(Context) replaces it with the context's metrics.
    */
   public DisplayMetrics displayMetrics = RMONApplication.getInstance().getResources().getDisplayMetrics();


   @Override
   public void a(Context context) {
      super.a(context);
      displayMetrics = context.getResources().getDisplayMetrics();
      // The host itself is the only listener; a context that does not implement
      // OnDateSelectedListener fails at once instead of later at selection time.
      if (context instanceof OnDateSelectedListener) {
         listener = (OnDateSelectedListener) context;
      } else {
         throw new ClassCastException(context.toString() + " must implement " +
                 DateNavigatorFragment.class.getSimpleName() + ".OnFragmentInteractionListener");
      }
   }

   @Override
   public void Y() {
      // Dropping the listener here means the fragment no longer holds the host context.
      listener = null;
      super.Y();
   }

   @Override
   public void X() {
      super.X();
      // Clears the layout manager and child views, then drops the field, so the fragment keeps no
      // reference to the old view hierarchy.
      recyclerView.setLayoutManager(null);
      recyclerView.removeAllViews();
      recyclerView = null;
   }

   @Override
   public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_date_navigator, container, false);
      // The view model must be set before loadDateItems runs, because that method reads the
      // logged-in user from it.
      dashboardViewModel = s.a(g()).a(DashboardViewModel.class);

      recyclerView = (RecyclerView) rootView.findViewById(R.id.date_navigator_recycler_view);

      adapter = new DateAdapter();
      LinearLayoutManager layoutManager = new LinearLayoutManager(g());
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setItemAnimator(new l0());
      recyclerView.setAdapter(adapter);
      // Fills the list right away; the callback registered next ignores the state it receives and
      // rebuilds every row from the database.
      loadDateItems();
      dashboardViewModel.getScoreSource().a(this, new n() {
         @Override public void a(Object scoreState) {
            loadDateItems();
         }
      });
      return rootView;
   }

   public interface OnDateSelectedListener {
      void onDateSelected(Date date);
   }

   /**
    * The newest row is getLastNightDate and the rows run back to the first sleep record, capped at
    * 30. With no logged-in user the list stays as it was and an error is reported.
    */
   public final void loadDateItems() {
      RMONDatabaseController database = RMONApplication.requireFactory().getDatabaseController();
      RMON_User user = dashboardViewModel.getLoggedInUser();
      if (user != null) {
         String userId = user.getAccountIdentifier();

         int days;
         DateTime start;

         AbstractInstant firstDataNight;
         List<SleepRecord> records = database.getSleepRecords(userId);
         if (records.isEmpty()) {
            // With no records, the earliest night is taken as yesterday at noon in the helper's
            // time zone.
            firstDataNight = new DateTime().withZone(TimeZoneHelper.getTimeZone()).withTime(12, 0, 0, 0).minusDays(1);
         } else {
            SleepRecord record = records.get(0);
            // The first record in the returned list is treated as the earliest night.
            firstDataNight = record.getStartDateTime();
         }

         start = database.getLastNightDate(userId);
         if (firstDataNight.isAfter(start)) {
            // A first night later than start still yields one row, for start itself.
            days = 1;
         } else {
            // Whole days between the two instants plus one, so both ends count: a first night
            // exactly 10 days before start gives 11 rows, and one 45 days before is capped at 30.
            int daysBetween = Days.daysBetween(firstDataNight, start).getDays() + 1;
            days = Math.min(30, daysBetween);
         }
         List<DateItem> dateItems = new ArrayList<>(days);

         for (int i = 0; i < days; i++) {

            // i counts back from start, so the list runs from newest to oldest.
            DateTime time = start.minusDays(i);
            SleepRecord sleepRecord = RMONApplication.requireFactory().getDatabaseController().getSleepRecord(time.toDate(), userId);
            Integer score = null;
            // A record can exist with a null score; isNoData treats that case the same as a
            // missing record.
            boolean hasRecord = true;
            if (sleepRecord == null) {
               hasRecord = false;
            }
            if (sleepRecord != null) {
               score = sleepRecord.getSleepScore();
            }
            // a month divider goes before the last day of each month
            if (time.getDayOfMonth() == time.dayOfMonth().getMaximumValue()) {
               dateItems.add(new DateItem(ViewType.DIVIDER, time.toDate(), score, hasRecord));
            }
            dateItems.add(new DateItem(ViewType.RECORD, time.toDate(), score, hasRecord));
         }
         // The whole list is swapped and notifyDataSetChanged redraws every row; no diffing is
         // done.
         adapter.items = dateItems;
         adapter.notifyDataSetChanged();
      } else {
         RMONApplication.reportError(AnalyticsErrors.UI_ERROR_1);
      }
   }

   public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

      /**
       * Starts empty so that the adapter can be attached before loadDateItems fills it.
       */
      public List<DateItem> items = new ArrayList<>();

      @Override
      public int getItemCount() {
         return items.size();
      }

      @Override
      public int getItemViewType(int position) {
         // An empty list, or a position one past the end, yields RECORD instead of indexing the
         // list.
         if(position == items.size() || items.isEmpty()) {
            return ViewType.RECORD.ordinal();
         }
         return items.get(position).type.ordinal();
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         RecyclerView.ViewHolder holder = null;
         // viewType is an ordinal produced by getItemViewType, so it maps back through
         // ViewType.values().
         switch (ViewType.values()[viewType]) {
            case DIVIDER:
               holder = new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_navigator_divider, parent, false));
               break;
            case RECORD:
               holder = new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_navigator_record, parent, false));
               break;
            default:
               w.a(AppFileLog.LogType.UserAction, "DateNavigatorFragment: No view type defined for " + viewType);
               break;
         }
         return holder;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
         // A null holder or an empty list leaves the row unbound.
         if (holder == null || items.isEmpty()) {
            return;
         }

         ViewType viewType = ViewType.values()[getItemViewType(position)];

         switch (viewType) {

            case DIVIDER:
               final DividerViewHolder divider = (DividerViewHolder) holder;
               Date date = items.get(position).date;
               // The divider carries the date of the month's last day and shows the full month
               // name and year in the device locale.
               String formattedDate = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date(date.getTime()));
               divider.dividerText.setText(formattedDate);
               break;
            case RECORD:
               final RecordViewHolder dateItem = (RecordViewHolder) holder;
               DateItem item = items.get(position);

               // A row shows either the score or the no-data text, not both; INVISIBLE keeps the
               // row's size unchanged.
               dateItem.scoreText.setVisibility(item.isNoData()? View.INVISIBLE : View.VISIBLE);
               dateItem.noDataText.setVisibility(item.isNoData()? View.VISIBLE : View.INVISIBLE);
               dateItem.dateText.setText(item.label);
               dateItem.dateText.setContentDescription(item.date.toString());
               // With a null score this sets the text "null", which stays hidden because isNoData
               // has already made scoreText invisible.
               dateItem.scoreText.setText(String.valueOf(item.getScore()));

               // A null or zero score resets the bar, while a record with score 0 still shows the
               // text 0.
               if (item.getScore() == null || item.getScore() == 0) {
                  dateItem.scoreProgressBar.resetProgress();
               } else {
                  dateItem.scoreProgressBar.setProgressAnimated(item.getScore(), false);
               }

               dateItem.dateLayout.setOnClickListener(new RowClickListener(this, position));

               // The syncing state appears only when the list has exactly one row, read from the
               // score source's value cast to ProgressViewState.
               if (items.size() == 1 && ((ProgressViewState) dashboardViewModel.getScoreSource().a()).syncing) {
                  // The isLoading check keeps a rebind from restarting an animation that is
                  // already running.
                  if (!dateItem.loadingCircle.isLoading()) {
                     dateItem.lastNightLabel.setVisibility(View.INVISIBLE);
                     dateItem.dateText.setText(R.string.syncing_literal);
                     dateItem.loadingCircle.startLoading(null);
                  }
               } else {
                  // Hiding the circle here also clears it from a recycled row that once showed
                  // syncing; only the row at position 0 gets the last-night label.
                  boolean lastNightVisible = position == 0;
                  dateItem.loadingCircle.setVisibility(View.INVISIBLE);
                  dateItem.lastNightLabel.setVisibility(lastNightVisible ? View.VISIBLE : View.INVISIBLE);
               }

               break;
            default:
               RMONApplication.reportError(AnalyticsErrors.UI_ERROR_2);
               break;
         }
      }

      public class DividerViewHolder extends RecyclerView.ViewHolder {
         public final TextView dividerText;

         public DividerViewHolder(View itemView) {
            super(itemView);
            dividerText = (TextView) itemView.findViewById(R.id.date_navigator_divider_text);
         }
      }

      public class RecordViewHolder extends RecyclerView.ViewHolder {

         public final View dateLayout;
         public ScoreProgressBar scoreProgressBar;
         public LoadingProgressBar loadingCircle;
         public TextView lastNightLabel;
         public TextView scoreText;
         public final TextView noDataText;
         public TextView dateText;

         public RecordViewHolder(View itemView) {
            super(itemView);
            dateLayout = itemView.findViewById(R.id.date_navigator_date_layout);
            scoreText = (TextView) itemView.findViewById(R.id.date_navigator_score_text);
            noDataText = (TextView) itemView.findViewById(R.id.date_navigator_no_data_text);
            dateText = (TextView) itemView.findViewById(R.id.date_navigator_date_text);
            lastNightLabel = (TextView) itemView.findViewById(R.id.date_navigator_date_last_night_label);
            scoreProgressBar = (ScoreProgressBar) itemView.findViewById(R.id.date_navigator_score_progress_bar);
            loadingCircle = (LoadingProgressBar) itemView.findViewById(R.id.date_navigator_score_circle);
         }
      }
   }

   /**
    * The ordinals serve as the adapter's view types.
    */
   public enum ViewType {
      DIVIDER, RECORD
   }

   /**
    * Inner class: the label is built from the enclosing fragment's displayMetrics when the item is
    * created, so later metric changes don't reach existing items.
    */
   public class DateItem {
      public ViewType type;
      public Date date;
      public String label;
      public Integer score;
      public boolean hasRecord;

      public DateItem(ViewType type, Date date, Integer score, boolean hasRecord) {
         this.type = type;
         this.date = date;
         this.score = score;
         this.label = w.a(displayMetrics, date, TimeZoneHelper.instance.getDisplayTimeZone());
         this.hasRecord = hasRecord;
      }

      public Integer getScore() {
         return score;
      }

      /**
       * A score of 0 counts as data; only a missing record or a null score counts as no data.
       */
      public boolean isNoData(){
         if(!hasRecord || score == null){
            return true;
         }
         return false;
      }
   }
}
