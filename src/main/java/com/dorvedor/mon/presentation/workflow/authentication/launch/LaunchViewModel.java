/*
 * Decides where the app goes when it starts. launchApp returns launchPathValidationResult at once
 * and, on a new thread, asks the factory's UrlHandler to launch from the incoming Intent. The
 * resulting LiveData is passed to the holder on the main looper, together with a callback that
 * forwards every LaunchResult. If launch throws, an entry is logged and a result pointing at
 * WelcomeActivity is delivered straight from the worker thread. clear disposes the handler before
 * the base cleanup.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch;

import a.a.a.a.a.b.f.LaunchResult;
import a.a.a.a.a.b.f.UrlHandler;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import c.a.b.k;
import c.a.b.n;
import c.b.i.a.w;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity;

public class LaunchViewModel extends BaseViewModel {

    public UrlHandler launchHandler;
    public LaunchViewModel() {
        super(RMONApplication.requireFactory().sharedRepositories().getMap(SharedId.defaultNavigationBar()));
        launchHandler = RMONApplication.requireFactory().repositoryFactory().getUrlHandler();
    }


    public LiveData<LaunchResult> launchApp(RMONApplication application, Intent fromIntent){
        k<LaunchResult> launchPathValidationResult = new k<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
               try {
                   LiveData<LaunchResult>  options=launchHandler.launch(application, fromIntent);
                   // The hand-off is posted to the main looper, so it runs on the UI thread while
                   // the launch call itself stays on the worker.
                   new Handler(Looper.getMainLooper()).post(new Runnable() {
                       @Override
                       public void run() {
                   launchPathValidationResult.a(options,new n<LaunchResult>() {
                        @Override
                        public void a(LaunchResult deepLinkHandler) {
                            LaunchResult result=deepLinkHandler;
                            // Results are forwarded as received, including null, unlike the null
                            // filtering in ExternalUrlHandlerViewModel.
                            launchPathValidationResult.a(result);
                        }
                    });
                       }
                   });
                }catch (Exception e){
                   w.a(AppFileLog.LogType.UserAction,"Error starting App process!!");
                        // Fallback destination is WelcomeActivity with a null second argument, so
                        // a failed launch still lands on a screen.
                        LaunchResult result = new LaunchResult(new LaunchResult.LaunchDestination( WelcomeActivity.class, null));
                        launchPathValidationResult.a(result);
                }

            }
        }).start();
        return launchPathValidationResult;
    }

    @Override
    public void  clear(){
        launchHandler.dispose();
        super.clear();
    }
}
