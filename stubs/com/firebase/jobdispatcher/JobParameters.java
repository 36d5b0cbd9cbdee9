// Stand-in for Firebase JobDispatcher's JobParameters (firebase-jobdispatcher is not served): what a job
// service receives with a job, and what it hands back to finish it.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
