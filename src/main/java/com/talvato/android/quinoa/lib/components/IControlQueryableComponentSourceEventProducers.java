package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.events.IHaveEventData;

/** A component read on demand (by FixedIntervalComponentQuerier) rather than one that reports by itself. */
public interface IControlQueryableComponentSourceEventProducers extends IControlComponentSourceEventProducers {

    IHaveEventData query(QuinoaContext quinoaContext);

    void setAppContext(AppContext appContext);
}
