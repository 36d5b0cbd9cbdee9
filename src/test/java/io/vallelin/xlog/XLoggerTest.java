package io.vallelin.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import timber.log.Timber;
import io.vallelin.xlog.data.ConfigSettings;
import io.vallelin.xlog.data.ExceptionLog;
import io.vallelin.xlog.data.LogRepository;
import io.vallelin.xlog.network.GzipRequestInterceptor;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XLoggerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Remote logging on, a batch of one, caught exceptions kept. */
    private static XLogger logger() {
        ConfigSettings settings = new ConfigSettings("", "", 0, 2, 10, 0L, false, true, false, "", 1, 100,
                false, false, false, true, 6, null, false, "", "", Collections.emptyList(),
                new GzipRequestInterceptor(), null);
        Context context = RuntimeEnvironment.getApplication();
        if (XLogger.isInitialized()) {
            XLogger.get().reInitialize(context, settings);
        } else {
            XLogger.initialize(context, settings);
        }
        return XLogger.get();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 15_000;
        while (!condition.call() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
    }

    /** The sent log with this message, decoded from the batches the log API received. */
    private static JsonObject sentLog(String message) throws Exception {
        for (String sent : StubServer.received("/vallelin/log/prod/logs")) {
            String body = new JsonParser().parse(sent).getAsJsonObject().get("body").getAsString();
            JsonArray logs = new JsonParser().parse(new String(Base64.decode(body, Base64.NO_WRAP), "UTF-8"))
                    .getAsJsonArray();
            for (int i = 0; i < logs.size(); i++) {
                if (message.equals(logs.get(i).getAsJsonObject().get("message").getAsString())) {
                    return logs.get(i).getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** How many logs with this message the log API received. */
    private static int sentCount(String message) throws Exception {
        int count = 0;
        for (String sent : StubServer.received("/vallelin/log/prod/logs")) {
            String body = new JsonParser().parse(sent).getAsJsonObject().get("body").getAsString();
            for (JsonElement log : new JsonParser().parse(new String(Base64.decode(body, Base64.NO_WRAP), "UTF-8"))
                    .getAsJsonArray()) {
                if (message.equals(log.getAsJsonObject().get("message").getAsString())) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Room refuses queries on the main thread. */
    private static <T> T onWorker(Callable<T> query) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(query).get();
        } finally {
            executor.shutdown();
        }
    }

    /** A log line is kept in the database, sent to the log API in an encoded batch and then removed. */
    @Test
    public void logIsStoredAndSent() throws Exception {
        StubServer.clearReceived();
        LogRepository repository = logger().logRepository;

        Timber.w("collection started %d", 7);

        waitUntil(() -> sentLog("collection started 7") != null);
        JsonObject log = sentLog("collection started 7");
        assertNotNull(log);
        assertEquals(5, log.get("level").getAsInt());
        waitUntil(() -> onWorker(() -> repository.getLogDao().getLogs(10).blockingGet().isEmpty()));
        assertTrue(onWorker(() -> repository.getLogDao().getLogs(10).blockingGet().isEmpty()));
    }

    /** Initialised again, the logger still keeps and sends each log line once. */
    @Test
    public void reInitializedLoggerSendsLineOnce() throws Exception {
        logger();
        LogRepository repository = logger().logRepository;
        StubServer.clearReceived();

        Timber.w("scan finished %d", 3);

        waitUntil(() -> sentLog("scan finished 3") != null);
        waitUntil(() -> onWorker(() -> repository.getLogDao().getLogs(10).blockingGet().isEmpty()));
        assertEquals(1, sentCount("scan finished 3"));
    }

    /** An exception batch that the server refuses stays stored, to be sent again. */
    @Test
    public void refusedExceptionsStayStored() throws Exception {
        StubServer.route("/vallelin/xlog/prod/exceptions", exchange -> {
            StubServer.store(exchange.getRequestURI().getPath(), "");
            StubServer.sendJson(exchange, 503, "{\"error\":\"unavailable\"}");
        });
        LogRepository repository = logger().logRepository;
        ConfigSettings settings = repository.getRemoteConfig().getConfigSettings();
        // caught exceptions kept and sent in batches of one
        repository.getRemoteConfig().setConfigSettings(new ConfigSettings("", "", 0, 1, 10, 0L, false, true, false,
                "", 1, 100, false, true, false, true, 6, null, false, "", "", Collections.emptyList(),
                new GzipRequestInterceptor(), null));
        IllegalStateException exception = new IllegalStateException("upload refused");
        try {
            repository.endFailedTransaction(exception, false, false);
            repository.endFailedTransaction(exception, false, false);

            waitUntil(() -> !StubServer.received("/vallelin/xlog/prod/exceptions").isEmpty());
            assertFalse(StubServer.received("/vallelin/xlog/prod/exceptions").isEmpty());
            Thread.sleep(1000);
        } finally {
            repository.getRemoteConfig().setConfigSettings(settings);
        }
        String key = repository.constructErrorStringFromThrowable(exception);
        assertNotNull(onWorker(() -> repository.getExceptionDao().getExceptionLog(key)));
    }

    /** The same caught exception is counted in one stored row rather than stored twice. */
    @Test
    public void repeatedExceptionIsCounted() throws Exception {
        LogRepository repository = logger().logRepository;
        IllegalStateException exception = new IllegalStateException("scan failed");

        repository.endFailedTransaction(exception, false, false);
        repository.endFailedTransaction(exception, false, false);

        String key = repository.constructErrorStringFromThrowable(exception);
        waitUntil(() -> onWorker(() -> {
            ExceptionLog log = repository.getExceptionDao().getExceptionLog(key);
            return log != null && log.getTotal() == 2;
        }));
        assertEquals(2, onWorker(() -> repository.getExceptionDao().getExceptionLog(key)).getTotal());
    }
}
