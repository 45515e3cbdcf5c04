package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import app.common.core.data.account.LoginManager;
import app.common.core.data.local.entity.SleepRecord;
import app.common.core.util.date.DefaultDateTime;

import android.content.Context;
import android.database.Cursor;

import com.dorvedor.mon.data.controller.RMONDatabaseController;
import com.dorvedor.mon.data.database.local.RMON_SleepRecordDao;
import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.myair.canada.R;

import h.b.a.a_2;
import h.b.a.j.d_2;
import h.b.a.k.j;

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
   public LoginManager loginManager;

   ScoreTextHelper(){
      RMONDatabaseController controller = RMONApplication.requireFactory().getDatabaseController();
      LoginManager loginManager = RMONApplication.requireFactory().getLoginManager();

      this.databaseController = controller;
      this.loginManager = loginManager;
   }

   public void setDatabaseController(RMONDatabaseController databaseController) {
      this.databaseController = databaseController;
   }

   public void setRmonLoginManager(LoginManager loginManager) {
      this.loginManager = loginManager;
   }

   /**
    * Returns a headline and a subline for the given night. Positive usage picks a text by hours;
    * otherwise the text depends on whether this is the latest night.
    */
   public String[] getScoreTexts(Context context, Date dashboardDate){
      SleepRecord sleepRecord = recordToDisplay(dashboardDate);
      // -1 marks a missing record, kept apart from 0, which means a record with no use.
      int totalUsage = -1;
      if (sleepRecord != null){
         totalUsage = sleepRecord.getTotalUsage();
      }
      // Minutes to hours: 450 becomes 7.5 hours and picks the excellent texts; exactly 420 is 7.0
      // hours and picks great.
      float usageInHours =  totalUsage / (float) TimeUnit.HOURS.toMinutes(1);
      String firstName;
      RMON_User loggedInUser = loginManager.getLoggedInUser();
      if (loggedInUser != null && loggedInUser.getProfile() != null && loggedInUser.getProfile().getFirstName() != null) {
         firstName = loggedInUser.getProfile().getFirstName();
      } else {
         // Any null link in the user, profile and first-name chain falls back to the empty_string
         // resource.
         firstName = context.getString(R.string.empty_string);
      }

      // Bands are above 7, over 4 up to 7, over 2 up to 4, and over 0 up to 2 hours; every
      // positive usage returns inside this block.
      if (totalUsage > 0) {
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

      DefaultDateTime dashboardDefaultDateTime = getDashboardDefaultDateTime();
      // A night at or after the last-night date counts as the latest night.
      boolean isLatestNight = dashboardDate.compareTo(dashboardDefaultDateTime.dateTime.toDate()) >= 0;
      if (isLatestNight) {
         // 0 means a record with no use; -1, no record, goes on to the data checks.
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
         return new String[]{context.getString(R.string.score_text_not_used_this_night),
                 context.getString(R.string.empty_string)};
      } else {
         return new String[]{context.getString(R.string.score_text_no_data_this_night),
                 context.getString(R.string.empty_string)};
      }
   }

   private boolean hasNewDataWithinLast24Hours() {
      String userId = loginManager.getAccountIdentifier();
      // A null account identifier counts as no new data.
      if (userId != null) {
         RMONDatabaseController controller = databaseController;
         DateTime time = controller.getLastNightDate(userId);

         // count query over the sleep records of this user with the given start date
         h.b.a.k.h_2 builder = controller.daoSession.getRMON_SleepRecordDao().queryBuilder();
         // The condition uses the day before getLastNightDate, not that date itself.
         j startDateCondition = RMON_SleepRecordDao.Properties.StartDate.a(time.minusDays(1).toDate());
         j[] moreConditions = {RMON_SleepRecordDao.Properties.UserId.a(userId)};
         builder.a_5.a(startDateCondition, moreConditions);
         String countSql = d_2.a(builder.e.getTablename(), builder.f);
         StringBuilder sqlBuilder = new StringBuilder(countSql);
         builder.a(sqlBuilder, builder.f);
         String sql = sqlBuilder.toString();
         a_2 dao = builder.e;
         Object[] values = builder.c.toArray();
         h.b.a.k.a_2 countQuery = (h.b.a.k.d_2) new h.b.a.k.d_2.b<>(dao, sql, h.b.a.k.a_2.a(values), null).b();
         countQuery.a();
         Cursor cursor = countQuery.a_5.getDatabase().a(countQuery.c, countQuery.d);
         long allRecordsCount;
         try {
            // The count must return exactly one row with one column, or it throws. The finally
            // block closes the cursor in every case.
            if (!cursor.moveToNext()) {
               throw new h.b.a.d_2("No result for count");
            }
            if (!cursor.isLast()) {
               throw new h.b.a.d_2("Unexpected row count: " + cursor.getCount());
            }
            if (cursor.getColumnCount() != 1) {
               throw new h.b.a.d_2("Unexpected column count: " + cursor.getColumnCount());
            }
            allRecordsCount = cursor.getLong(0);
         } finally {
            cursor.close();
         }
         // Any matching record counts as new data.
         if (allRecordsCount > 0) {
            return  true;
         }
      }
      return false;
   }

   private boolean hasAnyData() {
      String accountIdentifier = this.loginManager.getAccountIdentifier();
      if (accountIdentifier != null) {
         // Counts all of the user's records, whatever their dates.
         if (this.databaseController.getSleepRecords(accountIdentifier).size() != 0) {
            return true;
         }
      }
      return false;
   }

   public DefaultDateTime getDashboardDefaultDateTime() {
      DateTime recordDateTime = this.databaseController.getLastNightDate(this.loginManager.getAccountIdentifier());
      return new DefaultDateTime(recordDateTime);
   }

   public SleepRecord recordToDisplay(Date recordDate) {
      return this.databaseController.getSleepRecord(recordDate, this.loginManager.getAccountIdentifier());
   }
}
