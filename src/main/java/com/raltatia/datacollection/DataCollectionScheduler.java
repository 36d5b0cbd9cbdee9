package com.raltatia.datacollection;

import android.content.Context;

/**
 * Hands an operation to the service that runs it: 0 stops collection, any other one refreshes the
 * config first; 2 also turns automatic export on.
 */
interface DataCollectionScheduler {
    void schedule(Context context, int operation);
}
