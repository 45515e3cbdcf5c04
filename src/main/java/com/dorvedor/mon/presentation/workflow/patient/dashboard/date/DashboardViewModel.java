/*
 * Supplies the dashboard's data for one selected date. The constructor takes the DATA_SYNC
 * repository and the shared ScoreTextHelper, starts selectedDate at the helper's default date and
 * maps the repository's dashboard LiveData through SelectedDateFunction into scoreSource. Each row
 * builder returns a text row followed by five score rows in the order USAGE, MASK_LEAK,
 * EVENTS_PER_HOUR, MASK_EVENTS, TOTAL, reading values from the record the helper picks for
 * selectedDate. refreshRequest is an on/off flag set through setRefreshing, while requestRefresh
 * schedules a repository sync; createScreenshot renders a sharing layout offscreen into a
 * per-account file.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData;
import com.dorvedor.mon.common.text.DateTextFormatter;
import com.dorvedor.mon.common.tools.DateTimeWrapper;
import com.dorvedor.mon.common.tools.FileUtils;
import com.dorvedor.mon.data.controller.RMONDatabaseController;
import com.dorvedor.mon.data.objects.TherapySummary.SleepRecord;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository;
import com.dorvedor.mon.factory.AppServices;
import com.dorvedor.mon.presentation.ui.base.AppRepository;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils;
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressView;
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DashboardRow.DashboardRowType;
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DashboardRow.ScoreEntry;
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DashboardRow.ScoreType;
import com.dorvedor.myair.canada.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class DashboardViewModel extends BaseViewModel<AppRepository> {
    // The synced sleep records and their sync state live in the shared dashboard repository.
    public SharedDashboardRepository dataSync;
    public final DefaultMutableLiveData<DateTimeWrapper> selectedDate;
    /**
     * Holds ScoreTextHelper.INSTANCE, a shared object, so the database controller set on it in the
     * constructor applies to every user of that instance.
     */
    public ScoreTextHelper scoreHelper;
    public final LiveData<ProgressViewState<DateTimeWrapper>> scoreSource;
    /**
     * Starts false; DashboardActivity uses it to enable the share icon and to allow sharing.
     */
    public final DefaultMutableLiveData<Boolean> refreshRequest;

    public DateTimeWrapper getDefaultDate() {
        return this.scoreHelper.getDashboardDefaultDateTime();
    }

    public DashboardViewModel() {
        super(AppRepository.class, RMONApplication.requireFactory(), BaseViewModel.defaultNavigationBarAndSync());
        AppServices appComponent = RMONApplication.requireFactory();
        ScoreTextHelper scoreTextHelper = ScoreTextHelper.INSTANCE;
        RMONDatabaseController databaseController = appComponent.getDatabaseController();
        // Must be read before scoreSource is built from it below; onCleared sets it to null, after
        // which requestRefresh does nothing.
        this.dataSync = getRepositoryMap().get(SharedId.DATA_SYNC);
        this.scoreHelper = scoreTextHelper;
        // The helper is assigned and given its controller before selectedDate is created, because
        // getDefaultDate reads the helper.
        this.scoreHelper.setDatabaseController(databaseController);
        this.selectedDate = new DefaultMutableLiveData<>(getDefaultDate());
        this.refreshRequest = new DefaultMutableLiveData<>(Boolean.valueOf(false));
        // Transformations.map applies the function on the main thread each time the repository
        // LiveData emits, and only while scoreSource has an active observer.
        this.scoreSource = Transformations.map(this.dataSync.getDashboardLiveData(), new SelectedDateFunction(this));
    }

    @Override
    public void onCleared() {
        this.dataSync = null;
        super.onCleared();
    }

    public DefaultMutableLiveData<DateTimeWrapper> getSelectedDate() {
        return this.selectedDate;
    }

    public void setSelectedDate(DateTime date) {
        this.selectedDate.setValue(new DateTimeWrapper(date));
    }

    public DefaultMutableLiveData<Boolean> getRefreshRequest() {
        return this.refreshRequest;
    }

    public void setRefreshing(boolean isRefreshing) {
        this.refreshRequest.setValue(Boolean.valueOf(isRefreshing));
    }

    public Integer getSleepScore() {
        SleepRecord record = getCurrentRecord();
        return record != null ? record.getSleepScore() : null;
    }

    public boolean hasRecord() {
        return getCurrentRecord() != null;
    }

    /**
     * The refresh runs on the background executor. delay is passed to scheduleSync unchanged.
     */
    public void requestRefresh(int delay) {
        if (this.dataSync != null) {
            this.dataSync.scheduleSync(delay);
        }
    }

    public final SleepRecord getCurrentRecord() {
        // Converts the selected date to a java.util.Date and asks the helper for the record to
        // show; a null result makes the builders fall back to "-" texts and null values.
        return this.scoreHelper.recordToDisplay(this.selectedDate.getValue().getDateTime().toDate());
    }

    // Gives access to the selected date of the given view model.
    public static DefaultMutableLiveData<DateTimeWrapper> selectedDateOf(DashboardViewModel model) {
        return model.selectedDate;
    }

    public LiveData<ProgressViewState<DateTimeWrapper>> getScoreSource() {
        return this.scoreSource;
    }

    public String[] getScoreTexts(Context context) {
        // Uses the same date conversion as getCurrentRecord, so the text row and the score rows
        // describe the same day.
        return this.scoreHelper.getScoreTexts(context, this.selectedDate.getValue().getDateTime().toDate());
    }

    public Integer getTotalUsage() {
        SleepRecord record = getCurrentRecord();
        if (record != null) {
            return record.getTotalUsage();
        }
        return null;
    }

    /**
     * Uses the current score texts and sets every value to 0, with "-" for the four parts and the
     * score label for TOTAL.
     */
    public List<DashboardRow> buildEmptyScoreRows(Context context) {
        List<DashboardRow> scoreRows = new ArrayList<>();
        String latestScoreText = context.getResources().getString(R.string.myair_score_value_label);
        scoreRows.add(new DashboardRow(DashboardRowType.USER_TEXT_ROW, getScoreTexts(context), null));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.USAGE, "-", Integer.valueOf(0))));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.MASK_LEAK, "-", Integer.valueOf(0))));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.EVENTS_PER_HOUR, "-", Integer.valueOf(0))));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.MASK_EVENTS, "-", Integer.valueOf(0))));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.TOTAL, latestScoreText, Integer.valueOf(0))));
        return scoreRows;
    }

    /**
     * Same layout as buildEmptyScoreRows, but the messages come from the caller and each value is
     * -1 instead of 0.
     */
    public List<DashboardRow> buildPlaceholderRows(String[] messages, Context context) {
        List<DashboardRow> scoreRows = new ArrayList<>();
        String latestScoreText = context.getResources().getString(R.string.myair_score_value_label);
        scoreRows.add(new DashboardRow(DashboardRowType.USER_TEXT_ROW, messages, null));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.USAGE, "-", Integer.valueOf(-1))));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.MASK_LEAK, "-", Integer.valueOf(-1))));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.EVENTS_PER_HOUR, "-", Integer.valueOf(-1))));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.MASK_EVENTS, "-", Integer.valueOf(-1))));
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.TOTAL, latestScoreText, Integer.valueOf(-1))));
        return scoreRows;
    }

    public List<DashboardRow> buildScoreRows(Context context) {
        String usageText;
        String leakText;
        String apneaText;
        String eventsText;
        List<DashboardRow> scoreRows = new ArrayList<>();
        String latestScoreText = context.getResources().getString(R.string.myair_score_value_label);
        scoreRows.add(new DashboardRow(DashboardRowType.USER_TEXT_ROW, getScoreTexts(context), null));
        Integer totalUsage = getTotalUsage();
        if (totalUsage != null) {
            // Splits the usage by 60 into hours and minutes: 425 becomes 7 and 5, printed "7:05"
            // since %02d pads the minutes to two digits.
            int hours = totalUsage.intValue() / 60;
            int minutes = totalUsage.intValue() % 60;
            Object[] objArr = new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes)};
            usageText = String.format(Locale.getDefault(), "%d:%02d", objArr);
        } else {
            usageText = "-";
        }
        SleepRecord totalRecord = getCurrentRecord();
        // The usage score comes from the record separately from the text, so a null record gives
        // "-" with a null value.
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.USAGE, usageText, totalRecord != null ? totalRecord.getUsageScore() : null)));
        // A missing or zero usage turns the leak, AHI and mask-event texts into "-"; each check
        // calls getTotalUsage again, which looks the record up again.
        if (getTotalUsage() == null || getTotalUsage().intValue() == 0) {
            leakText = "-";
        } else {
            Float leak = Float.valueOf(FileUtils.floatOrZero(totalRecord != null && totalRecord.getLeakPercentile() != null ? Float.valueOf(totalRecord.getLeakPercentile().floatValue()) : null));
            // Percentiles below 24 read as good and 24 or more as needing adjustment: 23.9 gives
            // leak_value_good, 24.0 gives leak_value_adjust.
            leakText = context.getString(leak.floatValue() < 24.0f ? R.string.leak_value_good : R.string.leak_value_adjust);
        }
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.MASK_LEAK, leakText, totalRecord != null ? totalRecord.getLeakScore() : null)));
        if (getTotalUsage() == null || getTotalUsage().intValue() == 0) {
            apneaText = "-";
        } else {
            // Rounds the AHI to one decimal with mode 4, BigDecimal.ROUND_HALF_UP: 2.25 gives
            // "2.3", 3.14 gives "3.1", and a missing AHI gives "0.0".
            apneaText = new BigDecimal(totalRecord != null && totalRecord.getAhi() != null ? totalRecord.getAhi().doubleValue() : 0.0d).setScale(1, 4).toString();
        }
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.EVENTS_PER_HOUR, apneaText, totalRecord != null ? totalRecord.getAhiScore() : null)));
        if (getTotalUsage() == null || getTotalUsage().intValue() == 0) {
            eventsText = "-";
        } else {
            // The count passes through intOrZeroAsFloat and is truncated back to an int before
            // printing.
            eventsText = Integer.toString((int) FileUtils.intOrZeroAsFloat(totalRecord != null ? totalRecord.getMaskPairCount() : null));
        }
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.MASK_EVENTS, eventsText, totalRecord != null ? totalRecord.getMaskScore() : null)));
        // The TOTAL row takes its value from getSleepScore, and its text is always the score
        // label.
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.TOTAL, latestScoreText, getSleepScore())));
        return scoreRows;
    }

    public File createScreenshot() {
        String textMyAirScore;
        // Uses the application instance as context, so no activity is needed to build the image.
        Context context = RMONApplication.getInstance();
        String noDataText = context.getString(R.string.date_navigator_no_data);
        Integer myAirScore = getSleepScore();
        // Without a sleep score the value text shows date_navigator_no_data and the progress view
        // gets 0.
        if (myAirScore != null) {
            textMyAirScore = Integer.toString(myAirScore.intValue());
        } else {
            textMyAirScore = noDataText;
        }
        LayoutInflater layoutInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bitmap bitmap = null;
        // If no inflater is returned, bitmap stays null.
        if (layoutInflate != null) {
            View viewShared = layoutInflate.inflate(R.layout.shared_dashboard, null);
            ((ScoreProgressView) viewShared.findViewById(R.id.shared_dashboard_score_progressBar)).setProgressAnimated(myAirScore == null ? 0 : myAirScore.intValue(), false);
            TextView tvSharedDashboardDate = viewShared.findViewById(R.id.shared_dashboard_sleep_day);
            TextView tvSharedDashboardScoreLabel = viewShared.findViewById(R.id.shared_dashboard_score_label);
            View tvSharedDashboardLine = viewShared.findViewById(R.id.shared_dashboard_line_over_denominator);
            TextView tvSharedDashboardScoreDenominator = viewShared.findViewById(R.id.shared_dashboard_score_denominator_label);
            DateTimeWrapper selDate = getSelectedDate().getValue();
            // The Joda zone is converted by its ID to a java.util.TimeZone for DateTextFormatter.
            TimeZone timeZone = TimeZone.getTimeZone(selDate.getZone().getID());
            tvSharedDashboardDate.setText(DateTextFormatter.formatDayHeader(context.getResources().getDisplayMetrics(), selDate.getMillis(), timeZone));
            TextView tvSharedDashboardScoreValue = viewShared.findViewById(R.id.shared_dashboard_score_value);
            tvSharedDashboardScoreValue.setText(textMyAirScore);
            // With no record the value is greyed and the label, divider line and denominator are
            // hidden, leaving only the no-data text.
            if (!hasRecord()) {
                ViewUtils.INSTANCE.setTextAppearance(tvSharedDashboardScoreValue, context, R.style.grey_text_normal_light);
            }
            ViewUtils.setVisibleOrInvisible(tvSharedDashboardScoreLabel, hasRecord());
            ViewUtils.setVisibleOrInvisible(tvSharedDashboardLine, hasRecord());
            ViewUtils.setVisibleOrInvisible(tvSharedDashboardScoreDenominator, hasRecord());
            viewShared.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT));
            // Measured with EXACTLY 500 by 500 pixels, so the layout and the ARGB_8888 bitmap
            // below are 500 by 500 whatever the layout asks for.
            viewShared.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            // Layout must follow measure so the children have positions before draw.
            viewShared.layout(0, 0, viewShared.getMeasuredWidth(), viewShared.getMeasuredHeight());
            bitmap = Bitmap.createBitmap(viewShared.getMeasuredWidth(), viewShared.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewShared.draw(new Canvas(bitmap));
        }
        // The name uses today's date, not the selected date, in yyyy-MM-dd with Locale.US so its
        // digits do not follow the device locale.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        String fileName = new StringBuilder().append(context.getString(R.string.share_dashboard_filename)).append(" ").append(date).append(".png").toString();
        // One folder per account under the app's files directory; sharing again on the same day
        // reuses the same name, and FileOutputStream overwrites the earlier image.
        File sharedPath = FileUtils.getFileInFilesDir(context, "/shared/" + RMONApplication.requireFactory().getSyncController().getCurrentAccountIdentifier());
        if (!sharedPath.exists()) {
            sharedPath.mkdirs();
        }
        File sharedImage = new File(sharedPath, fileName);
        // try-with-resources closes the stream; write errors are only logged, and the File is
        // returned whether or not writing succeeded.
        try (FileOutputStream out = new FileOutputStream(sharedImage)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            AppLog.debug("com.dorvedor.mon.filelog", "Error dashboard screenshot file NotFoud: " + e);
        } catch (IOException e) {
            AppLog.debug("com.dorvedor.mon.filelog", "Error writing on dashboard screenshot file: " + e);
        }
        return sharedImage;
    }
}
