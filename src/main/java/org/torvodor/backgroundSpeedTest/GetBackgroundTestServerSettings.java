package org.torvodor.backgroundSpeedTest;

import org.torvodor.speedtest.BackgroundTestServerSettings;

/**
 * Fetches the background test ("bst") settings from the server when they are due. The work is
 * done by speedtest/BackgroundTestServerSettings; this is the name the settings and start-up code
 * use for it.
 */
public class GetBackgroundTestServerSettings extends BackgroundTestServerSettings {
}
