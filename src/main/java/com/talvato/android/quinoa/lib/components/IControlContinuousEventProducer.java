package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.QuinoaContext;

/** A producer run by the continuous events controller, whose app context may be replaced. */
public interface IControlContinuousEventProducer {
    void addCallback(IRecordEventData callback);

    void removeCallback(IRecordEventData callback);

    void start(QuinoaContext context);

    void stop(QuinoaContext context);

    AppContext getAppContext();

    void setAppContext(AppContext appContext);
}
