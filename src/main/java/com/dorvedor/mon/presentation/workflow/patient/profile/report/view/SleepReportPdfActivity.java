/*
 * Displays a downloaded sleep report PDF and lets the user open it in another app or share it. The
 * view model fetches the file, and PdfStateObserver follows its states. While loading it shows the
 * spinner and an empty menu; on success it puts the PDF in a fragment with the viewer menu; on
 * failure it hands over to PatientErrorHandler. Menu actions read the file location from the view
 * model's latest state, so they act only once a file has arrived. onCreate also asks for a data
 * sync.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.report.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.TransitionManager;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.workflow.patient.profile.report.model.UserDataReportFile;
import com.dorvedor.mon.utils.FileIntents;
import com.dorvedor.myair.canada.R;

import java.io.File;

public class SleepReportPdfActivity extends BaseActivity {
    public SleepReportFragment pdfFragment;
    public ProgressBar progressBar;
    public SleepReportPdfViewModel viewModel;

    /**
     * Each state takes exactly one branch: loading, a successful response, or anything else, which
     * includes a missing response.
     */
    class PdfStateObserver implements Observer<ProgressViewState<UserDataReportFile>> {
        PdfStateObserver() {
        }

        @Override
        public void onChanged(ProgressViewState<UserDataReportFile> state) {
            if (state != null) {
                SleepReportPdfActivity.this.progressBar.setVisibility(state.isLoading() ? View.VISIBLE : View.GONE);
                if (state.isLoading()) {
                    // An empty menu while loading keeps the open and share actions out of reach
                    // until a file exists.
                    SleepReportPdfActivity.this.setActionMenu(R.menu.empty_menu);
                } else if (state.getResponse() != null && state.getResponse().isSuccessful()) {
                    UserDataReportFile fileWrapper = state.getContent();
                    if (fileWrapper == null) {
                        // A successful state without a file wrapper starts the download again
                        // instead of showing an empty viewer.
                        SleepReportPdfActivity.this.viewModel.loadPdf();
                    } else {
                        Uri uri = fileWrapper.getUri();
                        SleepReportFragment fragment = new SleepReportFragment();
                        Bundle bundle = new Bundle();
                        // The fragment gets the file location only through this argument key.
                        bundle.putParcelable("com.dorvedor.mon.report.pdf_file", uri);
                        fragment.setArguments(bundle);
                        SleepReportPdfActivity.this.pdfFragment = fragment;
                        SleepReportPdfActivity.this.showFragmentInBaseActivity(SleepReportPdfActivity.this.pdfFragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        // Starting a delayed transition on the toolbar animates the menu swap made
                        // just after it.
                        TransitionManager.beginDelayedTransition(SleepReportPdfActivity.this.getToolbar(), null);
                        SleepReportPdfActivity.this.setActionMenu(R.menu.sleep_report_viewer_menu);
                        // The left padding shifts the title to allow for the space the viewer menu
                        // takes.
                        SleepReportPdfActivity.this.getTextViewTitle().setPadding((int) SleepReportPdfActivity.this.getResources().getDimension(R.dimen.toolbar_menu_correction), 0, 0, 0);
                    }
                } else {
                    // Failed requests go to the shared error handler, which gets the response as
                    // it came, possibly null.
                    new PatientErrorHandler(SleepReportPdfActivity.this, state.getResponse()).handleError(null);
                }
            }
        }
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return this.viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.pdfFragment == null || savedInstanceState == null) {
            setContentView(R.layout.activity_default);
            findViewById(R.id.rootView).setBackgroundColor(getResources().getColor(R.color.grey_85));
            this.progressBar = findViewById(R.id.progressBar_toolbar);
            getToolbar().setBackgroundColor(getResources().getColor(R.color.navigation_bar_blue));
            setupToolbar();
            getModalLeftIcon().setImageResource(R.drawable.close);
            getModalLeftIcon().setVisibility(View.VISIBLE);
            setTitle(R.string.sleep_report_title);
        }
        // ViewModelProvider keeps the same view model across configuration changes. Its
        // constructor has already started loading, so observing afterwards delivers the latest
        // state once the activity is active.
        this.viewModel = new ViewModelProvider(this).get(SleepReportPdfViewModel.class);
        this.viewModel.getResult().observe(this, new PdfStateObserver());
        this.viewModel.requestSync();
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        ProgressViewState<UserDataReportFile> state = this.viewModel.getResult().getValue();
        Uri uri;
        if (state != null && state.getContent() != null) {
            uri = state.getContent().getUri();
        } else {
            uri = null;
        }
        // Without a file location there is nothing to open or share, so the press is only logged.
        if (uri == null) {
            AppFileLog.log(AppFileLog.LogType.UserAction, "Action button selected when file not downloaded");
            return;
        }
        File file = new File(uri.getPath());
        switch (item.getItemId()) {
            case R.id.action_open_with:
                Intent intent = new Intent("android.intent.action.VIEW");
                // The file path is turned into a content URI through the FileProvider authority,
                // and the read grant lets the receiving viewer open it.
                intent.setDataAndType(FileProvider.getUriForFile(this, "com.dorvedor.myair.canada.fileprovider", file), "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startIntentSafely(intent);
                return;
            case R.id.action_send:
                startIntentSafely(FileIntents.INSTANCE.createShareIntent(this, file, "application/pdf"));
                return;
            default:
                return;
        }
    }

    @Override
    public void remakeServerCall() {
        this.viewModel.loadPdf();
    }

    /**
     * A null intent is ignored, and when no installed app can handle the intent a long toast is
     * shown instead of starting an activity.
     */
    public final void startIntentSafely(Intent intent) {
        if (intent != null) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.sleep_report_send_email_not_application_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after super so that the closing screen slides down.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out);
    }
}
