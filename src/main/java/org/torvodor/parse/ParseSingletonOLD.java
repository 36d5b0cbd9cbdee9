/*
 * Keeps a process-wide cache of a server list in two independent forms, a ParseObject list and a
 * JSONArray, each stamped with the wall-clock time it was set. Each getter returns its list only
 * when that stamp is strictly later than the caller's time, and otherwise returns null.
 */
package org.torvodor.parse;

import com.parse.ParseObject;

import java.util.List;

import org.json.JSONArray;

@SuppressWarnings("unused")
public class ParseSingletonOLD {

    public final static ParseSingletonOLD INSTANCE = new ParseSingletonOLD();


    List<ParseObject> serverList = null;
    Long parseServerListTime = 0L;
    JSONArray jsonServerList = null;
    Long jsonServerListTime = 0L;

    private ParseSingletonOLD() {
    }

    public void setServerList(List<ParseObject> serverList) {
        this.serverList = serverList;
        parseServerListTime = System.currentTimeMillis();
    }

    public List<ParseObject> getServerListIfNewerThen(Long timeInMillis) {
        // A list set at 5000 ms is returned for 4999 but not for 5000, and a null argument throws
        // NullPointerException when unboxed.
        if (serverList != null && parseServerListTime > timeInMillis) {
            return this.serverList;
        } else {
            return null;
        }
    }

    public void setJSONServerList(JSONArray serverList) {
        jsonServerList = serverList;
        jsonServerListTime = System.currentTimeMillis();
    }

    public JSONArray getJSONServerListIfNewerThen(Long timeInMillis) {
        if (this.jsonServerList != null && jsonServerListTime > timeInMillis) {
            return jsonServerList;
        } else {
            return null;
        }
    }

}
