package com.talvato.android.quinoa.lib.events;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes an event as one JSON object: id, type, times, the source's app context, and the event's
 * own details (with the visit part when the source is in a visit).
 */
public class EventItemWriterJson implements IWriteEventItems {

    private final TimeHelper timeHelper;
    private final EventItemIdGenerator idGenerator;
    private final DeviceServices deviceServices;

    public EventItemWriterJson(TimeHelper timeHelper, EventItemIdGenerator idGenerator, DeviceServices deviceServices) {
        this.timeHelper = timeHelper;
        this.idGenerator = idGenerator;
        this.deviceServices = deviceServices;
    }

    @Override
    public void write(Writer writer, ISourceEventData sourceEventData, IHaveEventData data) throws IOException {
        AppContext appContext = sourceEventData.getAppContext();
        JsonWriter jsonWriter = new JsonWriter(writer);
        writeHeader(jsonWriter, sourceEventData, data.getEventType(), data.getEventTime(), data.getCaptureTime());
        jsonWriter.name("details").beginObject();
        if (appContext != null && appContext.isInVisit()) {
            data.writeDetails(jsonWriter, appContext.getVisitData());
        } else {
            data.writeDetails(jsonWriter);
        }
        jsonWriter.endObject();
        jsonWriter.endObject();
        jsonWriter.flush();
    }

    /** A high-frequency reading: the same header, its values as the CSV row the reading writes. */
    @Override
    public void write(Writer writer, ISourceEventData sourceEventData, IHaveHighFrequencyEventData data) throws IOException {
        AppContext appContext = sourceEventData.getAppContext();
        JsonWriter jsonWriter = new JsonWriter(writer);
        Date eventTime = new Date(data.getEventTime());
        writeHeader(jsonWriter, sourceEventData, data.getEventType(), eventTime, eventTime);
        StringWriter row = new StringWriter();
        CsvWriter csvWriter = new CsvWriter(row);
        data.writeDetails(csvWriter, appContext != null ? appContext.getVisitData() : new EventVisitDataPart("", "", -1));
        csvWriter.close();
        jsonWriter.name("csv").value(row.toString());
        jsonWriter.endObject();
        jsonWriter.flush();
    }

    private void writeHeader(JsonWriter jsonWriter, ISourceEventData sourceEventData, EventTypes eventType,
                             Date eventTime, Date captureTime) throws IOException {
        AppContext appContext = sourceEventData.getAppContext();
        jsonWriter.beginObject();
        jsonWriter.name("id").value(idGenerator.generateId());
        jsonWriter.name("event_type").value(eventType.getEventName());
        jsonWriter.name("event_time").value(format(eventTime));
        jsonWriter.name("capture_time").value(format(captureTime));
        jsonWriter.name("write_time").value(format(new Date(timeHelper.getCurrentTimeInMills())));
        jsonWriter.name("source").value(sourceEventData.getName());
        if (appContext != null) {
            jsonWriter.name("config_id").value(appContext.getConfigId());
            jsonWriter.name("app_id").value(appContext.getAppId());
            jsonWriter.name("app_version").value(appContext.getAppVersion());
            jsonWriter.name("sdk_version").value(appContext.getSdkVersion());
            jsonWriter.name("user_id").value(appContext.getUserId());
            jsonWriter.name("third_party_user_id").value(appContext.getThirdPartyUserId());
            jsonWriter.name("ad_user_id").value(appContext.getAdUserIdIfLimitAdTrackingDisabled());
            jsonWriter.name("parent_event_type").value(appContext.getParentEventTypes().getName());
        }
    }

    private static String format(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
