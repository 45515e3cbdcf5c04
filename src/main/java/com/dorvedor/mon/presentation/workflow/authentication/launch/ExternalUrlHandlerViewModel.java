/*
 * Turns an external deep link into an Intent without blocking the caller. handleExternalUrl
 * returns launchPathValidationResult at once and starts a worker thread that asks the factory's
 * UrlHandler to handle the link. The handler's LiveData is then passed to the holder together with
 * a callback that forwards every non-null Intent. If handleUrl throws, an entry is logged and an
 * Intent for LaunchActivity is delivered instead. clear disposes the handler before the base
 * cleanup.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch;

import a.a.a.a.a.b.f.UrlHandler;

import android.arch.lifecycle.LiveData;
import android.content.Intent;

import c.a.b.k;
import c.a.b.n;
import c.b.i.a.w;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

public class ExternalUrlHandlerViewModel extends BaseViewModel {

    public UrlHandler urlHandler;


    public ExternalUrlHandlerViewModel() {
        super(RMONApplication.requireFactory().sharedRepositories().getMap(SharedId.defaultNavigationBar()));

        urlHandler = RMONApplication.requireFactory().repositoryFactory().getUrlHandler();
    }

    public LiveData<Intent> handleExternalUrl(RMONApplication app, String deepLinkUri, Intent intent){
        k<Intent> launchPathValidationResult = new k<>();

        // Handling runs on a new thread, so results reach observers later rather than before this
        // method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LiveData<Intent>  options=urlHandler.handleUrl(app, deepLinkUri, intent);
                    launchPathValidationResult.a(options,new n<Intent>() {
                        @Override
                        public void a(Intent intent) {
                            // Null intents from the handler are dropped, so observers only see
                            // intents they can start.
                            if(intent!=null){
                                launchPathValidationResult.a(intent);
                            }

                        }
                    });
                }catch (Exception e){
                    w.a(AppFileLog.LogType.UserAction,"Error starting App process!!");
                    // FLAG_ACTIVITY_NEW_TASK is needed because the Intent is built from the
                    // application context rather than an activity.
                    launchPathValidationResult.a(new Intent(app, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            }
        }).start();

        return launchPathValidationResult;
    }

    @Override
    public void  clear(){
        urlHandler.dispose();
        super.clear();
    }

}
