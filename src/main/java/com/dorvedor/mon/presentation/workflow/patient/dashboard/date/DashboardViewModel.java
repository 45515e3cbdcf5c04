package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import a.a.a.a.a.a.c.a.ScoreCache;
import a.a.a.a.a.a.c.a.SelectedDateFunction;
import a.a.a.a.b.d.ProgressViewState;
import a.a.a.e.b.FileLogger;
import a.a.a.e.c.d.EventLiveData;
import a.a.a.e.g.AppUtils;
import a.a.a.e.g.SelectedDate;
import a.a.a.f.b.a.SleepRecord;
import a.a.a.f.g.a.SharedRepository;
import a.a.a.f.g.b.DataSync;
import a.a.a.g.AppComponent;
import a.a.a.g.RepositoryFactory;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import c.b.i.a.w;

import com.dorvedor.mon.data.controller.RMONDatabaseController;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressBar;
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
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;

/**
 * Holds the dashboard's selected date, refresh state and score source. Builds the score rows and
 * the shareable screenshot for that date.
 */
public class DashboardViewModel extends BaseViewModel {
    public ScoreCache cache;
    public DataSync dataSync;
    public final EventLiveData<SelectedDate> selectedDate;
    public ScoreTextHelper scoreHelper;
    public final LiveData<ProgressViewState<SelectedDate>> scoreSource;
    public final EventLiveData<Boolean> refreshRequest;

    /**
     * Static because the map must exist before the super constructor call, when instance members
     * cannot be used yet.
     */
    private static Map<SharedId, SharedRepository> repositoryMap() {
        AppComponent appComponent = RMONApplication.requireFactory();
        return appComponent.getRepositories().getRepositoryMap(SharedId.defaultNavigationBarAndSync());
    }

    public SelectedDate getDefaultDate() {
        return this.scoreHelper.getDashboardDefaultDateTime();
    }

    public DashboardViewModel() {
        this(repositoryMap());
    }

    private DashboardViewModel(Map<SharedId, SharedRepository> repositories) {
        super(repositories);
        AppComponent appComponent = RMONApplication.requireFactory();
        RepositoryFactory factory = appComponent.getRepositoryFactory();
        // The cache lives on the app-wide factory and is created on first use, so every instance
        // of this view model shares one ScoreCache.
        if (factory.cache == null) {
            factory.cache = new ScoreCache();
        }
        ScoreCache scoreCache = factory.cache;
        // The helper is a shared singleton, so setting its database controller here affects every
        // user of it.
        ScoreTextHelper scoreTextHelper = ScoreTextHelper.INSTANCE;
        RMONDatabaseController databaseController = appComponent.getDatabaseController();
        this.dataSync = (DataSync) repositories.get(SharedId.DATA_SYNC);
        this.cache = scoreCache;
        this.scoreHelper = scoreTextHelper;
        this.scoreHelper.setDatabaseController(databaseController);
        // getDefaultDate reads scoreHelper, so the helper must be assigned before this line.
        this.selectedDate = new EventLiveData<>(getDefaultDate());
        this.refreshRequest = new EventLiveData<>(Boolean.valueOf(false));
        this.scoreSource = w.a(this.dataSync.syncStatus, new SelectedDateFunction(this));
    }

    @Override
    public void clear() {
        // Once cleared, requestRefresh does nothing because dataSync is null.
        this.dataSync = null;
        this.cache = null;
        super.clear();
    }

    public EventLiveData<SelectedDate> getSelectedDate() {
        return this.selectedDate;
    }

    public void setSelectedDate(DateTime date) {
        this.selectedDate.setValue(new SelectedDate(date));
    }

    public EventLiveData<Boolean> getRefreshRequest() {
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
     * The refresh runs on the background executor. delay is passed to RefreshRunnable unchanged.
     */
    public void requestRefresh(int delay) {
        if (this.dataSync != null) {
            this.dataSync.executors.background.execute(new DataSync.RefreshRunnable(this.dataSync, delay));
        }
    }

    public final SleepRecord getCurrentRecord() {
        // Relies on selectedDate never being empty. It starts out with the default date.
        return this.scoreHelper.recordToDisplay(this.selectedDate.getValue().dateTime.toDate());
    }

    // Gives access to the selected date of the given view model.
    public static EventLiveData selectedDateOf(DashboardViewModel model) {
        return model.selectedDate;
    }

    public LiveData<ProgressViewState<SelectedDate>> getScoreSource() {
        return this.scoreSource;
    }

    public String[] getScoreTexts(Context context) {
        return this.scoreHelper.getScoreTexts(context, this.selectedDate.getValue().dateTime.toDate());
    }

    public Integer getTotalUsage() {
        SleepRecord record = getCurrentRecord();
        if (record != null) {
            return record.getTotalUsage();
        }
        return null;
    }

    /**
     * After the text row, rows always follow ScoreType index order. This empty set uses value 0
     * and "-" texts.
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
     * Same layout as the empty rows, but with -1 values and the caller's messages.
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
            // Usage is treated as minutes: 425 gives 7 hours 5 minutes, formatted as "7:05" with
            // the minutes zero-padded.
            int hours = totalUsage.intValue() / 60;
            int minutes = totalUsage.intValue() % 60;
            Object[] objArr = new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes)};
            usageText = String.format(Locale.getDefault(), "%d:%02d", objArr);
        } else {
            usageText = "-";
        }
        SleepRecord totalRecord = getCurrentRecord();
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.USAGE, usageText, totalRecord != null ? totalRecord.getUsageScore() : null)));
        // With no usage or zero usage, the leak, events and mask texts show "-". Their scores
        // still come from the record.
        if (getTotalUsage() == null || getTotalUsage().intValue() == 0) {
            leakText = "-";
        } else {
            Float leak = Float.valueOf(AppUtils.toPercent(totalRecord != null ? Float.valueOf(AppUtils.toPercent(totalRecord.getLeakPercentile())) : null));
            // A leak below 24 reads as good; 24 and above reads as needing adjustment.
            leakText = context.getString(leak.floatValue() < 24.0f ? R.string.leak_value_good : R.string.leak_value_adjust);
        }
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.MASK_LEAK, leakText, totalRecord != null ? totalRecord.getLeakScore() : null)));
        if (getTotalUsage() == null || getTotalUsage().intValue() == 0) {
            apneaText = "-";
        } else {
            // One decimal place, rounding half up: 3.27 becomes "3.3".
            apneaText = new BigDecimal(AppUtils.toAhi(totalRecord != null ? totalRecord.getAhi() : null)).setScale(1, 4).toString();
        }
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.EVENTS_PER_HOUR, apneaText, totalRecord != null ? totalRecord.getAhiScore() : null)));
        if (getTotalUsage() == null || getTotalUsage().intValue() == 0) {
            eventsText = "-";
        } else {
            // The cast drops any fraction, so 2.9 shows as "2".
            eventsText = Integer.toString((int) AppUtils.toCount(totalRecord != null ? totalRecord.getMaskPairCount() : null));
        }
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.MASK_EVENTS, eventsText, totalRecord != null ? totalRecord.getMaskScore() : null)));
        // TOTAL's value is the record's sleep score, which is null when there is no record.
        scoreRows.add(new DashboardRow(DashboardRowType.SCORE_ROW, null, new ScoreEntry(ScoreType.TOTAL, latestScoreText, getSleepScore())));
        return scoreRows;
    }

    public File createScreenshot() {
        String textMyAirScore;
        Context context = RMONApplication.getInstance();
        // Without a score, the no-data text replaces the number and the progress bar shows 0.
        String textMyAirScore2 = context.getString(R.string.date_navigator_no_data);
        Integer myAirScore = getSleepScore();
        if (myAirScore != null) {
            textMyAirScore = Integer.toString(myAirScore.intValue());
        } else {
            textMyAirScore = textMyAirScore2;
        }
        LayoutInflater layoutInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bitmap bitmap = null;
        if (layoutInflate != null) {
            View viewShared = layoutInflate.inflate(R.layout.shared_dashboard, null);
            ((ScoreProgressBar) viewShared.findViewById(R.id.shared_dashboard_score_progressBar)).setProgressAnimated(myAirScore == null ? 0 : myAirScore.intValue(), false);
            TextView tvSharedDashboardDate = (TextView) viewShared.findViewById(R.id.shared_dashboard_sleep_day);
            TextView tvSharedDashboardScoreLabel = (TextView) viewShared.findViewById(R.id.shared_dashboard_score_label);
            View tvSharedDashboardLine = viewShared.findViewById(R.id.shared_dashboard_line_over_denominator);
            TextView tvSharedDashboardScoreDenominator = (TextView) viewShared.findViewById(R.id.shared_dashboard_score_denominator_label);
            SelectedDate selDate = (SelectedDate) getSelectedDate().getValue();
            // The selected date's Joda zone is converted by its ID to format the date text.
            TimeZone timeZone = TimeZone.getTimeZone(selDate.getZone().getID());
            tvSharedDashboardDate.setText(w.a(context.getResources().getDisplayMetrics(), selDate.getMillis(), timeZone));
            TextView tvSharedDashboardScoreValue = (TextView) viewShared.findViewById(R.id.shared_dashboard_score_value);
            tvSharedDashboardScoreValue.setText(textMyAirScore);
            // Without a record the value is greyed out. The label, line and denominator are shown
            // or hidden by hasRecord.
            if (!hasRecord()) {
                w.a(tvSharedDashboardScoreValue, context, R.style.grey_text_normal_light);
            }
            w.c(tvSharedDashboardScoreLabel, hasRecord());
            w.c(tvSharedDashboardLine, hasRecord());
            w.c(tvSharedDashboardScoreDenominator, hasRecord());
            viewShared.setLayoutParams(new Toolbar.LayoutParams(-2, -2));
            // A detached view has no size until it is measured and laid out. Both specs are
            // EXACTLY 500 px, so the bitmap is 500 × 500.
            viewShared.measure(View.MeasureSpec.makeMeasureSpec(500, 1073741824), View.MeasureSpec.makeMeasureSpec(500, 1073741824));
            viewShared.layout(0, 0, viewShared.getMeasuredWidth(), viewShared.getMeasuredHeight());
            bitmap = Bitmap.createBitmap(viewShared.getMeasuredWidth(), viewShared.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewShared.draw(new Canvas(bitmap));
        }
        // Locale.US keeps the digits ASCII whatever the device language. The name uses today's
        // date, not the selected one, so shares made on the same day overwrite one file.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        String fileName = new StringBuilder().append(context.getString(R.string.share_dashboard_filename)).append(" ").append(date).append(".png").toString();
        // One folder per logged-in account, created on first use.
        File sharedPath = AppUtils.getStorageDir(context, "/shared/" + getLoggedInUser().getAccountIdentifier());
        if (!sharedPath.exists()) {
            sharedPath.mkdirs();
        }
        File sharedImage = new File(sharedPath, fileName);
        try (FileOutputStream out = new FileOutputStream(sharedImage)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            FileLogger.log("com.dorvedor.mon.filelog", "Error dashboard screenshot file NotFoud: " + e);
        } catch (IOException e2) {
            FileLogger.log("com.dorvedor.mon.filelog", "Error writing on dashboard screenshot file: " + e2);
        }
        return sharedImage;
    }
}
