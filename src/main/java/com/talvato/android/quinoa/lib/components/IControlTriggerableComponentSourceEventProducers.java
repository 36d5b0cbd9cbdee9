package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.QuinoaContext;

/** A continuous producer that can also be asked for a reading now (e.g. a Wi-Fi scan). */
public interface IControlTriggerableComponentSourceEventProducers
        extends IControlComponentSourceEventProducers, IControlContinuousEventProducer {

    void trigger(QuinoaContext quinoaContext);
}
