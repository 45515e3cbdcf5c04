// Stand-in for Firebase JobDispatcher's job parameters (com.firebase:firebase-jobdispatcher is retired
// and not served): a job is known by its tag.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
