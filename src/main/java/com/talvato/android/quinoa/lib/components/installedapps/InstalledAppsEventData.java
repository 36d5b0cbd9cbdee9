/*
 * Packages a list of installed-app rows as one event whose JSON details hold an "installed_apps"
 * array. Each InstalledAppsEventDetail writes only bare name/value pairs, so writeDetails opens
 * and closes an object around each row. The two-argument variant writes the array first and then
 * the visit part's fields into the same writer. equals and hashCode combine the list with the
 * fields compared by BaseEventData.
 */
package com.talvato.android.quinoa.lib.components.installedapps;

import android.support.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.util.Date;
import java.util.List;

/**
 * Event data for {@link InstalledAppsEventProducer}
 *
 */
public class InstalledAppsEventData extends BaseEventData
{
    @VisibleForTesting
    static final String EVENT_NAME = "installed_apps";
    private static final Tracer TRACER = new Tracer(InstalledAppsEventData.class.getSimpleName());
    @VisibleForTesting
    static final long EVENT_COLLECTION_INTERVAL_MS = TimeConstants.DAY.numMs(7L);
    private List<InstalledAppsEventDetail> installedApps;

    public InstalledAppsEventData(Date startTime, List<InstalledAppsEventDetail> installedApps)
    {
        // The same startTime is passed as both of the first two BaseEventData arguments.
        super(startTime, startTime, EventTypes.INSTALLED_APPS);
        // The caller's list is kept by reference, not copied.
        this.installedApps = installedApps;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeDetails(JsonWriter jsonWriter)
    {
        // Any exception from the writer or a row is passed to TRACER and not rethrown, so the
        // caller carries on with whatever output was already written.
        try
        {
            jsonWriter.name(EVENT_NAME);
            jsonWriter.beginArray();
            for (InstalledAppsEventDetail appDetail : installedApps)
            {
                // The braces are written here because the row's writeDetails emits only its
                // name/value pairs.
                jsonWriter.beginObject();
                appDetail.writeDetails(jsonWriter);
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
        }
        catch (Exception me)
        {
            TRACER.traceError(me);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeDetails(JsonWriter jsonWriter, EventVisitDataPart eventVisitDataPart)
    {
        // The visit part is written even if the first call hit an error, because that call
        // swallows its exceptions.
        writeDetails(jsonWriter);
        eventVisitDataPart.writeDetails(jsonWriter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // getClass is used rather than instanceof, so a subclass instance never equals an
        // InstalledAppsEventData.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }

        InstalledAppsEventData that = (InstalledAppsEventData) o;

        // List.equals is order-sensitive, so the same apps in a different order make two events
        // unequal.
        return installedApps != null ? installedApps.equals(that.installedApps) : that.installedApps == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (installedApps != null ? installedApps.hashCode() : 0);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "InstalledAppsEventData{" + "installedApps=" + installedApps + "} " + super.toString();
    }

    @VisibleForTesting
    List<InstalledAppsEventDetail> getInstalledApps()
    {
        return installedApps;
    }
}
