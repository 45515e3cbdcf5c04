package com.dorvedor.mon.presentation.workflow.patient.profile.report.view;

import app.data.error.handling.dialog.ErrorDialog;
import app.ui.base.state.ProgressViewState;
import app.ui.workflow.patient.profile.report.data.FileSaveWrapper;
import app.ui.workflow.patient.profile.report.view.PdfFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import c.a.b.n;
import c.a.b.s;
import c.b.i.a.w;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.myair.canada.R;

import java.io.File;

/**
 * Shows the downloaded sleep report PDF and offers opening it in another app or sending it.
 */
public class SleepReportPdfActivity extends BaseActivity {
    public PdfFragment pdfFragment;
    public ProgressBar progressBar;
    public SleepReportPdfViewModel viewModel;

    class PdfStateObserver implements n<ProgressViewState<FileSaveWrapper>> {
        PdfStateObserver() {
        }

        @Override
        public void a(ProgressViewState<FileSaveWrapper> state) {
            if (state != null) {
                // While loading, the menu is emptied so no action can run against a file that is
                // not there yet.
                SleepReportPdfActivity.this.progressBar.setVisibility(state.loading ? 0 : 8);
                if (state.loading) {
                    SleepReportPdfActivity.this.setToolbarMenu(R.menu.empty_menu);
                } else if (state.response != null && state.response.successful) {
                    FileSaveWrapper fileWrapper = (FileSaveWrapper) state.response.data;
                    // A successful state without a file triggers another load instead of showing
                    // an empty viewer.
                    if (fileWrapper == null) {
                        SleepReportPdfActivity.this.viewModel.loadPdf();
                    } else {
                        Uri uri = fileWrapper.getUri();
                        PdfFragment fragment = new PdfFragment();
                        Bundle bundle = new Bundle();
                        // The fragment receives the file URI only through its arguments, under
                        // this key.
                        bundle.putParcelable("com.dorvedor.mon.report.pdf_file", uri);
                        fragment.k(bundle);
                        SleepReportPdfActivity.this.pdfFragment = fragment;
                        SleepReportPdfActivity.this.showFragment(SleepReportPdfActivity.this.pdfFragment, 4099);
                        c.b.g.n.a(SleepReportPdfActivity.this.toolbar, null);
                        // The viewer menu is shown only once a file is displayed. The title is
                        // padded to line up with it.
                        SleepReportPdfActivity.this.setToolbarMenu(R.menu.sleep_report_viewer_menu);
                        SleepReportPdfActivity.this.titleView.setPadding((int) SleepReportPdfActivity.this.getResources().getDimension(R.dimen.toolbar_menu_correction), 0, 0, 0);
                    }
                } else {
                    // Covers failed and absent responses, so the dialog may receive a null
                    // response.
                    new ErrorDialog(SleepReportPdfActivity.this, state.response).show();
                }
            }
        }
    }

    @Override
    public BaseViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.pdfFragment == null || savedInstanceState == null) {
            setContentView(R.layout.activity_default);
            findViewById(R.id.rootView).setBackgroundColor(getResources().getColor(R.color.grey_85));
            this.progressBar = (ProgressBar) findViewById(R.id.progressBar_toolbar);
            this.toolbar.setBackgroundColor(getResources().getColor(R.color.navigation_bar_blue));
            setupToolbar();
            this.navigationButton.setImageResource(R.drawable.close);
            this.navigationButton.setVisibility(0);
            setTitle(R.string.sleep_report_title);
        }
        // Every creation, including recreation, attaches a fresh observer and requests a sync.
        this.viewModel = s.a(this).a(SleepReportPdfViewModel.class);
        this.viewModel.getResult().a(this, new PdfStateObserver());
        this.viewModel.requestSync();
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        ProgressViewState<FileSaveWrapper> state = this.viewModel.getResult().a();
        Uri uri;
        if (state != null && state.getData() != null) {
            uri = state.getData().getUri();
        } else {
            uri = null;
        }
        // Actions chosen before a file exists are logged and ignored.
        if (uri == null) {
            w.a(AppFileLog.LogType.UserAction, "Action button selected when file not downloaded");
            return;
        }
        File file = new File(uri.getPath());
        switch (item.getItemId()) {
            case R.id.action_open_with:
                Intent intent = new Intent("android.intent.action.VIEW");
                // The file is passed as a content URI from the app's FileProvider. The authority
                // must match the declared provider, and flag 1 grants the receiving viewer read
                // access.
                intent.setDataAndType(FileProvider.a(this, "com.dorvedor.myair.canada.fileprovider", file), "application/pdf");
                intent.addFlags(1);
                startIntentSafely(intent);
                return;
            case R.id.action_send:
                startIntentSafely(w.a(this, file, "application/pdf"));
                return;
            default:
                return;
        }
    }

    @Override
    public void onRetry() {
        this.viewModel.loadPdf();
    }

    /**
     * Null intents are ignored. If no app can handle the intent, a toast replaces the exception
     * startActivity would throw.
     */
    public final void startIntentSafely(Intent intent) {
        if (intent != null) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.sleep_report_send_email_not_application_found, 1).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after super so that the slide-down replaces the default
        // exit animation.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out);
    }
}
