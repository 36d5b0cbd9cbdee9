package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.components.AppContext;

/**
 * Describes where a piece of event data came from when it is recorded.
 */
public interface ISourceEventData {

    /**
     * @return the app-level context. e.g. user and app
     */
    AppContext getAppContext();

    /**
     * @return a short, unique id for the sensor generating data
     */
    String getName();
}
