package org.torvodor.start;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    @Test
    public void appStarts() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(app.getString(org.torvodor.speedspotlibrary.R.string.app_name));
    }
}
