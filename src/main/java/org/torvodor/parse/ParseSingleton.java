/*
 * Process-wide holder for the last server list received from Parse, stamped with the time it was
 * stored. Callers pass a cutoff time and receive the list only if it was stored after that moment.
 */
package org.torvodor.parse;

import com.parse.ParseObject;

import java.util.List;

/**
 * Store available server lists in Singleton, so that it will be available when needed!
 */
public class ParseSingleton {

    public static final ParseSingleton INSTANCE = new ParseSingleton();

    List<ParseObject> serverList = null;
    /**
     * Starts at 0, so any positive refreshTime returns null until setServerList has run.
     */
    Long parseServerListTime = 0L;

    private ParseSingleton() {}

    /**
     * Set a new server list
     * @param serverList List server list from Parse
     */
    public void setServerList(List<ParseObject> serverList) {
        this.serverList = serverList;
        this.parseServerListTime = System.currentTimeMillis();
    }

    /**
     * Return the current server list from Parse IF its newer than the value assigned as parameter...
     * @param refreshTime Long time in millis the method checks if the server list is newer than this time
     * @return List return server list if its newer than refreshTime param|null if the server list is (outdated or does not exist)
     */
    public List<ParseObject> getServerListIfNewerThen(Long refreshTime) {

        // The comparison is strict. If refreshTime equals the store time, null is returned, and a
        // null list always returns null.
        if (serverList != null && parseServerListTime > refreshTime){
            return serverList;
        } else {
            return null;
        }
    }

}
