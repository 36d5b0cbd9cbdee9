package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a sensor producer for the continuous events controller. A new app context rebuilds the
 * producer (its app context is fixed), carrying its callbacks and started state over.
 */
public class SensorContinuousEventProducer implements IControlContinuousEventProducer {

    private final IBuildSensorEventComponents builder;
    private final ConfigSection configSection;
    private final QuinoaContext quinoaContext;
    private final List<IRecordEventData> callbacks = new ArrayList<>();
    private IControlComponentSourceEventProducers producer;

    public SensorContinuousEventProducer(IBuildSensorEventComponents builder, ConfigSection configSection,
                                         QuinoaContext quinoaContext, AppContext appContext) {
        this.builder = builder;
        this.configSection = configSection;
        this.quinoaContext = quinoaContext;
        this.producer = build(appContext);
    }

    private IControlComponentSourceEventProducers build(AppContext appContext) {
        IControlComponentSourceEventProducers built = builder.build(configSection, appContext, quinoaContext);
        if (built == null) {
            throw new UnableToBuildEventProducerException("Producer is null");
        }
        return built;
    }

    @Override
    public void addCallback(IRecordEventData callback) {
        callbacks.add(callback);
        producer.addCallback(callback);
    }

    @Override
    public void removeCallback(IRecordEventData callback) {
        callbacks.remove(callback);
        producer.removeCallback(callback);
    }

    @Override
    public void start(QuinoaContext context) {
        producer.start(context);
    }

    @Override
    public void stop(QuinoaContext context) {
        producer.stop(context);
    }

    @Override
    public AppContext getAppContext() {
        return producer.getAppContext();
    }

    @Override
    public void setAppContext(AppContext appContext) {
        boolean started = producer.getStatus() == EventComponentStatuses.STARTED;
        if (started) {
            producer.stop(quinoaContext);
        }
        producer = build(appContext);
        for (IRecordEventData callback : callbacks) {
            producer.addCallback(callback);
        }
        if (started) {
            producer.start(quinoaContext);
        }
    }

    @Override
    public String toString() {
        return "SensorContinuousEventProducer{producer=" + producer + '}';
    }
}
