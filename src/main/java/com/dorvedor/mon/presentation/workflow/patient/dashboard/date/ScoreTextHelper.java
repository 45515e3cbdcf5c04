/*
 * Chooses the two lines of text shown for a night from that night's usage and from whether it is
 * the latest night. getScoreTexts looks up the night's record through recordToDisplay, converts
 * its usage to hours and picks a band. Nights without positive usage fall through to messages
 * decided by comparing the date with getDashboardDefaultDateTime and by the repository checks in
 * hasNewDataWithinLast24Hours and hasAnyData. The single INSTANCE shares its repository and
 * account controller with every caller.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import android.content.Context;

import com.dorvedor.mon.common.tools.DateTimeWrapper;
import com.dorvedor.mon.data.controller.AccountController;
import com.dorvedor.mon.data.controller.RMONDatabaseController;
import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.objects.DashboardData;
import com.dorvedor.mon.data.objects.TherapySummary.SleepRecord;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.myair.canada.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Enum singleton. The constructor reads its collaborators from RMONApplication.getInstance() on first
 * use, so the application must already be set up. The setters replace them afterwards.
 */
public enum ScoreTextHelper {
   INSTANCE;

   public RMONDatabaseController databaseController;
   public AccountController loginManager;
   // The synced sleep records live in the shared dashboard repository, not in a local table.
   public SharedDashboardRepository repository;

   ScoreTextHelper(){
      RMONDatabaseController controller = RMONApplication.requireFactory().getDatabaseController();
      AccountController loginManager = RMONApplication.requireFactory().getSyncController();
      // The repository is cast to SharedDashboardRepository and has no setter, so it stays the one
      // read here.
      this.repository = (SharedDashboardRepository) RMONApplication.requireFactory().getSharedRepositories().getRepository(SharedId.DATA_SYNC);

      this.databaseController = controller;
      this.loginManager = loginManager;
   }

   public void setDatabaseController(RMONDatabaseController databaseController) {
      this.databaseController = databaseController;
   }

   public void setRmonLoginManager(AccountController loginManager) {
      this.loginManager = loginManager;
   }

   /**
    * Returns a two-element array: the headline first, then the subline.
    */
   public String[] getScoreTexts(Context context, Date dashboardDate){
      SleepRecord sleepRecord = recordToDisplay(dashboardDate);
      // -1 marks a night with no record, so such a night skips the usage bands and stays distinct
      // from a recorded 0.
      int totalUsage = -1;
      if (sleepRecord != null){
         totalUsage = sleepRecord.getTotalUsage();
      }
      // totalUsage is divided by 60, so it is treated as minutes: 300 gives 5.0 hours.
      float usageInHours =  totalUsage / (float) TimeUnit.HOURS.toMinutes(1);
      String firstName;
      RMON_User loggedInUser = loginManager.getCurrentUser();
      // Each link in the chain is null-checked; without a first name the empty_string resource
      // goes into the greetings.
      if (loggedInUser != null && loggedInUser.getProfile() != null && loggedInUser.getProfile().getFirstName() != null) {
         firstName = loggedInUser.getProfile().getFirstName();
      } else {
         firstName = context.getString(R.string.empty_string);
      }

      if (totalUsage > 0) {
         // Bands are above 7 hours, above 4 up to 7, above 2 up to 4, and above 0 up to 2; exactly
         // 420 minutes gives 7.0 and lands in the second band. Only the first and last bands
         // include the first name.
         if (usageInHours > 7) {
            return new String[]{String.format(context.getString(R.string.score_text_excellent), firstName),
                    context.getString(R.string.score_text_excellent_sub)};
         } else if (usageInHours <= 7 && usageInHours > 4) {
            return new String[]{context.getString(R.string.score_text_great),
                    context.getString(R.string.score_text_great_sub)};
         } else if (usageInHours <= 4 && usageInHours > 2) {
            return new String[]{context.getString(R.string.score_text_good_start),
                    context.getString(R.string.score_text_good_start_sub)};
         } else if (usageInHours <= 2 && totalUsage > 0) {
            return new String[]{String.format(context.getString(R.string.score_text_keep_going), firstName),
                    context.getString(R.string.score_text_keep_going_sub)};
         }
      } // At this point totalUsage is not positive

      DateTimeWrapper dashboardDefaultDateTime = getDashboardDefaultDateTime();
      // A date at or after the repository's record start time counts as the latest night.
      boolean isLatestNight = dashboardDate.compareTo(dashboardDefaultDateTime.getDateTime().toDate()) >= 0;
      if (isLatestNight) {
         // On the latest night a recorded 0 reports non-use, while -1 chooses between the
         // no-new-data and unavailable texts using the repository checks.
         if (totalUsage == 0) {
            return new String[]{context.getString(R.string.score_text_not_used_last_night),
                    context.getString(R.string.score_text_not_used_last_night_sub)};
         } else if (!hasNewDataWithinLast24Hours() && hasAnyData()) {
            return new String[]{context.getString(R.string.score_text_no_new_data_extend_time),
                    context.getString(R.string.score_text_no_new_data_extend_time_sub)};
         } else {
            return new String[]{context.getString(R.string.score_text_last_night_unavailable),
                    context.getString(R.string.empty_string)};
         }
      } else if (totalUsage == 0) {
         // Earlier nights only tell a recorded 0 apart from a missing record, and both come with
         // an empty subline.
         return new String[]{context.getString(R.string.score_text_not_used_this_night),
                 context.getString(R.string.empty_string)};
      } else {
         return new String[]{context.getString(R.string.score_text_no_data_this_night),
                 context.getString(R.string.empty_string)};
      }
   }

   private boolean hasNewDataWithinLast24Hours() {
      String userId = loginManager.getCurrentAccountIdentifier();
      DashboardData data = repository.getDashboardData();
      // A null account identifier counts as no new data. The check looks for a record on the day
      // before the last-night date, not that date itself.
      return userId != null && data != null && data.hasDataForRecordOneDayBeforeDefaultDate(repository.getRecordStartTime());
   }

   private boolean hasAnyData() {
      String accountIdentifier = this.loginManager.getCurrentAccountIdentifier();
      DashboardData data = repository.getDashboardData();
      if (accountIdentifier != null && data != null) {
         // Any entry in the record map counts, whichever night it belongs to.
         if (data.getMapRecords().size() != 0) {
            return true;
         }
      }
      return false;
   }

   public DateTimeWrapper getDashboardDefaultDateTime() {
      // getScoreTexts compares dashboard dates against this time to decide which night is the
      // latest.
      DateTime recordDateTime = this.repository.getRecordStartTime();
      return new DateTimeWrapper(recordDateTime);
   }

   public SleepRecord recordToDisplay(Date recordDate) {
      // new DateTime(Date) takes the default time zone before the repository lookup.
      return this.repository.getRecordToDisplay(new DateTime(recordDate));
   }
}
