package org.torvodor.speedtest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ping's server choice, with a server that is left out of the choice (null: none).
 */
public class PingMethod extends Ping {

    public HashMap<String, Object> bestServerOfListByPing(List<HashMap<String, Object>> serverList, Boolean filteredByLocation, int NUMBER_OF_REPETITONS, HashMap<String, Object> excludedServer) {
        List<HashMap<String, Object>> servers = new ArrayList<>(serverList);
        if (excludedServer != null && servers.size() > 1) servers.remove(excludedServer);
        return bestServerOfListByPing(servers, filteredByLocation, NUMBER_OF_REPETITONS);
    }
}
