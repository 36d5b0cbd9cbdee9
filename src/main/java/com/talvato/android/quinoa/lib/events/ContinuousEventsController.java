/*
 * Keeps one running continuous event producer per component type, each built from a continuous
 * section of the sensor config and feeding items to a shared IRecordEventItems recorder.
 * startDataCollection chooses among a first start, a full restart when continuous events or
 * collection times changed, and an in-place update. eventProducers and eventConfigSections are
 * kept in step: each running producer is stored with the section it was built from, so later
 * configs can be compared against it. The controller counts as started exactly while the producer
 * map is non-empty.
 */
package com.talvato.android.quinoa.lib.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.BuilderFactory;
import com.talvato.android.quinoa.lib.components.ContinuousComponentTypes;
import com.talvato.android.quinoa.lib.components.ContinuousConfigSection;
import com.talvato.android.quinoa.lib.components.ContinuousConfigSectionComparator;
import com.talvato.android.quinoa.lib.components.IControlContinuousEventProducer;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.UnableToBuildEventProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContinuousEventsController {
    public static final String TAG = "ContinuousEventsController";
    /**
     * Holds only producers that were built and started; any type whose build failed has no entry
     * here.
     */
    private Map<ContinuousComponentTypes, IControlContinuousEventProducer> eventProducers;
    /**
     * Holds the section each running producer was built from; the comparator reads it to detect
     * changed values.
     */
    private Map<ContinuousComponentTypes, ContinuousConfigSection> eventConfigSections;
    private BuilderFactory builderFactory;
    private ContinuousConfigSectionComparator continuousConfigSectionComparator;
    private IRecordEventItems iRecordEventItems;
    private QuinoaContext quinoaContext;

    private static final Tracer TRACER = new Tracer(TAG);

    public ContinuousEventsController(QuinoaContext quinoaContext, BuilderFactory builderFactory, ContinuousConfigSectionComparator continuousConfigSectionComparator, IRecordEventItems iRecordEventItems) {
        this.eventProducers = new HashMap<>();
        this.eventConfigSections = new HashMap<>();
        this.quinoaContext = quinoaContext;
        this.builderFactory = builderFactory;
        this.continuousConfigSectionComparator = continuousConfigSectionComparator;
        this.iRecordEventItems = iRecordEventItems;
    }

    public void startDataCollection(@Nullable SensorConfigSettings sensorConfigSettings, @NonNull AppContext appContext, boolean continuousEventsOrCollectionTimesChanged) {

        // Missing settings or missing sections only log an error; producers that are already
        // running keep running.
        if (sensorConfigSettings == null || sensorConfigSettings.getContinuousSections() == null) {
            TRACER.traceError(new RuntimeException("Config must be present in order to start Continuous Events Controller"));
        } else {
            if (isStarted()) {
                // We want to restart only if continuous events or collection times are changed
                if (continuousEventsOrCollectionTimesChanged) {
                    TRACER.trace("Restarting Continuous Events Controller");
                    // Stopping first empties both maps, so start treats every section as new and
                    // rebuilds every producer.
                    stopDataCollection();
                    start(sensorConfigSettings, appContext);
                } else {
                    TRACER.trace("Attempting to update Continuous Events Controller with new configuration values");
                    update(sensorConfigSettings, appContext);
                }
            } else {
                TRACER.trace("Starting Continuous Events Controller");
                start(sensorConfigSettings, appContext);
            }
        }
    }

    public void stopDataCollection() {
        // Detaches the recorder before stopping each producer, and closes the recorder's file only
        // after all producers have stopped.
        for (Map.Entry<ContinuousComponentTypes, IControlContinuousEventProducer> eventProducerEntry : eventProducers.entrySet()) {
            IControlContinuousEventProducer eventProducer = eventProducerEntry.getValue();
            eventProducer.removeCallback(iRecordEventItems);
            eventProducer.stop(quinoaContext);
        }
        eventProducers.clear();
        iRecordEventItems.closeFile();
        eventConfigSections.clear();
        TRACER.trace("Stopped data collection");
    }

    private void start(SensorConfigSettings sensorConfigSettings, AppContext appContext) {
        // Holds the ConfigProvider singleton's monitor for the whole loop, because producers are
        // built against that provider.
        synchronized (ConfigProvider.INSTANCE) {
            for (ContinuousConfigSection configSection : sensorConfigSettings.getContinuousSections()) {
                ContinuousComponentTypes continuousEventType = configSection.getSectionType();
                // Exceptions are caught per section, so one type that fails to build does not stop
                // the others from starting.
                try {
                    IControlContinuousEventProducer eventProducer;

                    // A new type is built, given the recorder, started, and only then added to
                    // both maps.
                    if (!eventProducers.containsKey(continuousEventType)) {
                        eventProducer = builderFactory.createBuilder(continuousEventType).build(quinoaContext, appContext, getConfigProvider(), configSection);
                        if (eventProducer != null) {
                            eventProducer.addCallback(iRecordEventItems);
                            eventProducer.start(quinoaContext);
                            eventProducers.put(continuousEventType, eventProducer);
                            eventConfigSections.put(continuousEventType, configSection);
                            TRACER.trace("Built and started: " + eventProducer);
                        } else {
                            // A null build result is turned into this exception so it is logged as
                            // a warning rather than an error.
                            throw new UnableToBuildEventProducerException("Producer is null");
                        }
                    } else {
                        eventProducer = eventProducers.get(continuousEventType);
                        // Check if app context needs to be updated
                        if (!appContext.equals(eventProducer.getAppContext())) {
                            eventProducer.setAppContext(appContext);
                            TRACER.trace(continuousEventType + " updated with new App Context");
                        }

                        ContinuousConfigSection currentConfigSection = eventConfigSections.get(continuousEventType);
                        // When the comparator reports no change, the producer keeps running
                        // untouched and its stored section is left as it was.
                        if (continuousConfigSectionComparator.haveConfigValuesChanged(continuousEventType, getConfigProvider(), currentConfigSection, configSection)) {
                            // Stop current producer and clear, as config values have changed
                            eventProducer.removeCallback(iRecordEventItems);
                            eventProducer.stop(quinoaContext);
                            // The old producer leaves both maps before the rebuild. If the rebuild
                            // then fails, the type ends with no producer and no stored section.
                            eventProducers.remove(continuousEventType);
                            eventConfigSections.remove(continuousEventType);
                            // Create a new producer
                            eventProducer = builderFactory.createBuilder(continuousEventType).build(quinoaContext, appContext, getConfigProvider(), configSection);
                            if (eventProducer != null) {
                                eventProducer.addCallback(iRecordEventItems);
                                eventProducer.start(quinoaContext);
                                eventProducers.put(continuousEventType, eventProducer);
                                eventConfigSections.put(continuousEventType, configSection);
                                TRACER.trace("Updated: " + eventProducer);
                            } else {
                                throw new UnableToBuildEventProducerException("Producer is null on update");
                            }
                        }
                    }
                } catch (UnableToBuildEventProducerException e) {
                    TRACER.traceWarning("Unable to build producer for '" + continuousEventType + "': " + e.getMessage());
                } catch (Exception e) {
                    // Catch all exceptions thrown
                    TRACER.traceError(e);
                }
            }
        }
    }

    /**
     * Updates the data collection for continuous events with new configuration values
     * @param sensorConfigSettings Holds the configuration values
     * @param appContext The new AppContext
     */
    private void update(SensorConfigSettings sensorConfigSettings, AppContext appContext) {
        // 1st step is to remove components that are no longer configured
        List<ContinuousComponentTypes> staleComponentsToRemove = getOutdatedComponents(sensorConfigSettings.getContinuousSections());
        // Stale types are removed here because start only adds or replaces producers and never
        // removes a type that is missing from the config.
        for (ContinuousComponentTypes componentType : staleComponentsToRemove) {
            IControlContinuousEventProducer component = eventProducers.get(componentType);
            component.removeCallback(iRecordEventItems);
            component.stop(quinoaContext);
            eventProducers.remove(componentType);
            eventConfigSections.remove(componentType);
        }

        start(sensorConfigSettings, appContext);

        // Close the file when no producers are left running
        if (eventProducers.isEmpty()) {
            iRecordEventItems.closeFile();
        }
    }

    /**
     * Gets a list of Continuous Event Components that no longer exists in the new config settings currently being applied
     * @param newConfigs New Continuous Event configuration values
     */
    private List<ContinuousComponentTypes> getOutdatedComponents(List<ContinuousConfigSection> newConfigs) {
        // Collects the types in the new config; a type listed more than once has no effect on the
        // result.
        List<ContinuousComponentTypes> newComponents = new ArrayList<>();
        for (ContinuousConfigSection component : newConfigs) {
            newComponents.add(component.getSectionType());
        }

        // The following list is to hold the components that need to be removed from the active list
        List<ContinuousComponentTypes> outdatedComponents = new ArrayList<>();

        // Any running type that is absent from the new config is reported as stale.
        for (Map.Entry<ContinuousComponentTypes, IControlContinuousEventProducer> entry : eventProducers.entrySet()) {
            if (!newComponents.contains(entry.getKey())) {
                outdatedComponents.add(entry.getKey());
            }
        }
        return outdatedComponents;
    }

    /**
     * Also false when every build failed, so the next call to startDataCollection takes the
     * first-start path again.
     */
    public boolean isStarted() {
        return !eventProducers.isEmpty();
    }

    @VisibleForTesting
    Map<ContinuousComponentTypes, IControlContinuousEventProducer> getEventProducers() {
        return eventProducers;
    }

    @VisibleForTesting
    Map<ContinuousComponentTypes, ContinuousConfigSection> getEventConfigSections() {
        return eventConfigSections;
    }

    @VisibleForTesting
    ConfigProvider getConfigProvider() {
        return ConfigProvider.INSTANCE;
    }
}
