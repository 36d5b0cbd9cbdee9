package io.vallelin.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import io.vallelin.utils.logging.XLog;
import io.vallelin.xlog.data.ConfigSettings;
import io.vallelin.xlog.data.ExceptionLog;
import io.vallelin.xlog.data.LogRepository;
import io.vallelin.xlog.network.GzipRequestInterceptor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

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

    /** A log line is kept in the database, sent to the log API in an encoded batch and then removed. */
    @Test
    public void logIsStoredAndSent() throws Exception {
        StubServer.clearReceived();
        LogRepository repository = logger().logRepository;

        XLog.w("collection started %d", 7);

        waitUntil(() -> !StubServer.received("/vallelin/log/prod/logs").isEmpty());
        List<String> sent = StubServer.received("/vallelin/log/prod/logs");
        assertEquals(1, sent.size());
        String body = new JsonParser().parse(sent.get(0)).getAsJsonObject().get("body").getAsString();
        JsonArray logs = new JsonParser().parse(new String(Base64.decode(body, Base64.NO_WRAP), "UTF-8"))
                .getAsJsonArray();
        assertEquals("collection started 7", logs.get(0).getAsJsonObject().get("message").getAsString());
        assertEquals(5, logs.get(0).getAsJsonObject().get("level").getAsInt());
        waitUntil(() -> repository.getLogDao().getLogs(10).blockingGet().isEmpty());
        assertTrue(repository.getLogDao().getLogs(10).blockingGet().isEmpty());
    }

    /** The same caught exception is counted in one stored row rather than stored twice. */
    @Test
    public void repeatedExceptionIsCounted() throws Exception {
        LogRepository repository = logger().logRepository;
        IllegalStateException exception = new IllegalStateException("scan failed");

        repository.endFailedTransaction(exception, false, false);
        repository.endFailedTransaction(exception, false, false);

        String key = repository.constructErrorStringFromThrowable(exception);
        waitUntil(() -> {
            ExceptionLog log = repository.getExceptionDao().getExceptionLog(key);
            return log != null && log.getTotal() == 2;
        });
        assertEquals(2, repository.getExceptionDao().getExceptionLog(key).getTotal());
    }
}
