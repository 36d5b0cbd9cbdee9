/*
 * Holds one process-wide JSON server list together with the wall-clock time it was stored.
 */
package org.torvodor.speedtest;

import org.json.JSONArray;

public class ServerListSingleton {

    public static final ServerListSingleton INSTANCE = new ServerListSingleton();

    JSONArray serverList = null;
    Long serverListTime = (long) 0;

    private ServerListSingleton() {
    }

    public void setJSONServerList(JSONArray newServerList){
        serverList = newServerList;
        serverListTime = System.currentTimeMillis();
    }

    public JSONArray getJSONServerListIfNewerThen(Long timeInMillis){
        JSONArray outList = null;

        // Returns null when nothing is stored or when it was stored at or before the given time.
        if (serverList != null && serverListTime > timeInMillis){
            outList = serverList;
        }

        return outList;
    }
}
