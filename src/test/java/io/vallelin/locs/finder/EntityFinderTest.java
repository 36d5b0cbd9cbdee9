package io.vallelin.locs.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import io.vallelin.locs.common.storage.CustomPreferenceManager;
import io.vallelin.locs.contextprovider.ContextProvider;
import io.vallelin.locs.utils.MainConfigUtil;
import io.vallelin.networkmodule.NetworkService;
import io.vallelin.persistence.AppDatabase;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntityFinderTest {

    /** init builds the network service from the stored main config and opens the SDK's database. */
    @Test
    public void initHoldsNetworkServiceAndDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        CustomPreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(MainConfigUtil.KEY_MAIN_CONFIG, "{\"android\":{\"stage\":\"test\",\"readTimeout\":3}}")
                .commit();
        ContextProvider.initIfNeeded(context);

        EntityFinder.init(context, () -> Unit.INSTANCE);

        NetworkService service = EntityFinder.getNetworkService();
        assertEquals("test", service.getNetworkSettings().getStage());
        assertEquals(3_000L, service.getNetworkSettings().getReadTimeoutMillis());
        assertSame(AppDatabase.getInstance(context), EntityFinder.getAppDatabase());
    }
}
