package io.vallelin.networkmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.vallelin.networkmodule.data.ConsentType;
import io.vallelin.networkmodule.data.OptChoiceResult;
import io.vallelin.networkmodule.data.Policy;
import io.vallelin.networkmodule.data.PolicyType;

import java.util.EnumSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OptantsRepositoryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** An opt-in choice goes through NetworkService's repository to the optants API, encoded; its policy comes back. */
    @Test
    public void sendsOptInChoice() throws Exception {
        NetworkService service = NetworkService.getOrInitialize(RuntimeEnvironment.getApplication(),
                new NetworkSettings());

        OptChoiceResult result = service.getOptantsRepository()
                .sendObservableOptInChoice(true, "gaid-opt-in", "DE", EnumSet.of(PolicyType.GDPR))
                .blockingFirst();

        assertTrue(result.getSuccess());
        List<String> sent = StubServer.received("/vallelin/api/prod/optants");
        String body = new JsonParser().parse(sent.get(sent.size() - 1)).getAsJsonObject().get("body").getAsString();
        JsonObject event = new JsonParser().parse(new String(Base64.decode(body, Base64.NO_WRAP), "UTF-8"))
                .getAsJsonObject();
        assertEquals("gaid-opt-in", event.get("gaid").getAsString());
        assertEquals("DE", event.get("country_code").getAsString());
        assertEquals(1, event.getAsJsonObject("policy").get("gdpr").getAsInt());
        assertTrue(event.getAsJsonObject("policy").get("opt") == null);

        Policy policy = service.getOptantsRepository().getObservablePolicy("gaid-opt-in").blockingFirst();
        assertEquals(ConsentType.CONSENTED, policy.getGdprConsentType());
        assertEquals(null, policy.getOptConsentType());
    }
}
