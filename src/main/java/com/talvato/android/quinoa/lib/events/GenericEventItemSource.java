/*
 * Holds the AppContext and source name given to its constructor and returns them through
 * ISourceEventData; with no setters, neither changes after construction.
 */
package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.components.AppContext;

public class GenericEventItemSource implements ISourceEventData {

    private AppContext appContext;

    private String name;

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return name;
    }

    public GenericEventItemSource(AppContext appContext, String name) {
        this.appContext = appContext;
        this.name = name;
    }

}
