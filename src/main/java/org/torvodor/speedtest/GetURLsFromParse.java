/*
 * Chooses a speed-test server for a location. Server records from the Parse class "Servers" are
 * read through ParseSingleton, which acts as a cache reused for up to a day, and turned into
 * string-keyed maps. Those maps are sorted by great-circle distance and probed nearest-first with
 * CheckServer. The first server that answers is returned with the ping URL from settings added to
 * it. If no location is given, nothing answers, or Parse fails, a fallback server built from
 * settings defaults is returned.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.torvodor.parse.ParseSingleton;

public class GetURLsFromParse {

    ParseSingleton parseSingleton = ParseSingleton.INSTANCE;
    Context context;

    public GetURLsFromParse(Context _context) {
        this.context = _context;
    }

    public HashMap<String, Object> getClosesedOnlineURLFromParseWithLocation(Location location) {
        HashMap<String, Object> result = null;

        String pURL = (this.context.getSharedPreferences("Settings", Context.MODE_PRIVATE)).getString("pURL", "http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/");
        String dURL = (this.context.getSharedPreferences("Settings", Context.MODE_PRIVATE)).getString("dURL", "http://torvodor.torvodor.netdna-cdn.com/");
        String dFilename = (this.context.getSharedPreferences("Settings", Context.MODE_PRIVATE)).getString("dFilename", "torvodor3000x3000.jpg");
        String uURL = (this.context.getSharedPreferences("Settings", Context.MODE_PRIVATE)).getString("uURL", "http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/upload_cf.php");

        // Fallback descriptor with the same keys a Parse server ends up with, coordinates 0.0 and
        // the ID "StandardServer".
        HashMap<String, Object> standardServer = new HashMap<String, Object>();
        standardServer.put("ServerLatitude", 0.0);
        standardServer.put("ServerLongitude", 0.0);
        standardServer.put("ServerID", "StandardServer");
        standardServer.put("pURL", pURL);
        standardServer.put("pFilename", "ping.txt");
        standardServer.put("dURL", dURL);
        standardServer.put("dFilename", dFilename);
        standardServer.put("uURL", uURL);

        // A null location skips Parse entirely and goes straight to the fallback.
        if (location != null) {
            try {

                ArrayList<HashMap<String, Object>> allURLsFromParseSortedByDistance = getAllURLsFromParseSortedByDistance(location);

                for (HashMap<String, Object> server : allURLsFromParseSortedByDistance) {
                    CheckServer checkServer;
                    String downloadURL;

                    if (server != null) {
                        // Servers without a download URL or file name are skipped without being
                        // probed.
                        if ((server.get("dURL") != null) && (server.get("dFilename") != null)) {
                            checkServer = new CheckServer();

                            // The address is the download URL directly followed by the file name,
                            // so dURL must carry its own trailing separator.
                            downloadURL = "" + server.get("dURL") + server.get("dFilename");


                            // Probes run one after another, so every unreachable nearer server
                            // costs one check before a farther one is tried.
                            if (checkServer.checkServer(downloadURL)) {
                                // Parse servers carry no ping address of their own, so the
                                // settings ping URL and "ping.txt" are added before returning.
                                server.put("pURL", pURL);
                                server.put("pFilename", "ping.txt");

                                return server;

                            }
                        }
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        result = standardServer;
        return result;
    }


    public ArrayList<HashMap<String, Object>> getAllURLsFromParse(Location location) throws ParseException {
        ArrayList<HashMap<String, Object>> urlsList = new ArrayList<>();
        List<ParseObject> parseList;

        // 86400000 ms is 24 hours. A cached list no newer than that makes this return null, which
        // forces a fresh query.
        parseList = parseSingleton.getServerListIfNewerThen(System.currentTimeMillis() - 86400000L);

        if(parseList == null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Servers");

            // find() blocks until the query finishes, so this must not run on the UI thread. The
            // fresh list replaces the cached one.
            parseList = query.find();
            parseSingleton.setServerList(parseList);
        }

        for (ParseObject parseObject : parseList) {
            if(parseObject != null) {

                HashMap<String, Object> serverURLs = new HashMap<String, Object>();

                // Each object's "location" must be a ParseGeoPoint, since it is cast without a
                // check.
                serverURLs.put("ServerLatitude", ((ParseGeoPoint) parseObject.get("location")).getLatitude());
                serverURLs.put("ServerLongitude", ((ParseGeoPoint) parseObject.get("location")).getLongitude());

                // ServerDistance is only set when a location is given; without it, the sort below
                // leaves the order unchanged.
                if (location != null)
                    serverURLs.put("ServerDistance", distanceInKM(location, (ParseGeoPoint) parseObject.get("location")));

                serverURLs.put("ServerID", parseObject.getObjectId());
                serverURLs.put("dURL", parseObject.get("downloadUrl"));
                // The "downloadSize" column value is used as the download file name.
                serverURLs.put("dFilename", parseObject.get("downloadSize"));

                serverURLs.put("uURL", parseObject.get("uploadUrl"));
                serverURLs.put("uFilename", "upload_cf.php");

                urlsList.add(serverURLs);
            }
        }

        return urlsList;
    }

    public ArrayList<HashMap<String, Object>> getAllURLsFromParseSortedByDistance(Location location) throws ParseException {
        ArrayList<HashMap<String, Object>> allURLsFromParse = this.getAllURLsFromParse(location);

        Collections.sort(allURLsFromParse, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                // Pairs where either side lacks a Double distance compare as equal, and the sort
                // is stable, so such entries keep their relative order.
                int result = 0;

                if (o1.get("ServerDistance") != null && o2.get("ServerDistance") != null)
                    if (o1.get("ServerDistance") instanceof Double && o2.get("ServerDistance") instanceof Double) {


                        result = Double.compare((double) o1.get("ServerDistance"), (double) o2.get("ServerDistance"));
                    }
                return result;
            }
        });

        return allURLsFromParse;
    }


    /**
     * Linear scan that keeps the first object with the smallest distance; on a tie, the earlier
     * one wins.
     */
    private ParseObject determineClosesedObject(Location location, List<ParseObject> parseObjects) {
        ParseObject result = null;

        if (parseObjects != null)
            result = parseObjects.get(0);

        if (parseObjects.size() > 1) {
            for (int i = 1; i < parseObjects.size(); i++) {
                if (distanceInKM(location, (ParseGeoPoint) parseObjects.get(i).get("location")) < distanceInKM(location, (ParseGeoPoint) result.get("location"))) {
                    result = parseObjects.get(i);
                }
            }
        }

        return result;
    }

    /**
     * Haversine great-circle distance with a 6371 km radius. Example: two points one degree of
     * latitude apart on one meridian give nDLat ≈ 0.017453 and nA ≈ 7.615e-5. That gives nC ≈
     * 0.017453 and nD ≈ 111.19 km.
     */
    private double distanceInKM(Location location, ParseGeoPoint parseGeoPoint) {
        double nRadius = 6371; // Earth's radius in Kilometers
        // Get the difference between our two points then convert the difference into radians
        double nDLat = degreesToRadians(parseGeoPoint.getLatitude()-location.getLatitude());
        double nDLon = degreesToRadians(parseGeoPoint.getLongitude()-location.getLongitude());
        double nLat1x = degreesToRadians(location.getLatitude());
        double nLat2x = degreesToRadians(parseGeoPoint.getLatitude());

        double nA = Math.pow ( Math.sin(nDLat/2), 2 ) + Math.cos(nLat1x) * Math.cos(nLat2x) * Math.pow ( Math.sin(nDLon/2), 2 );

        double nC = 2 * Math.atan2( Math.sqrt(nA), Math.sqrt(1-nA));
        double nD = nRadius * nC;

        return nD;
    }

    // Converts degrees to radians
    private double degreesToRadians(double degree) {
        // Example: 180 degrees gives π, and 90 degrees gives about 1.5708.
        double radiants =  Math.PI * degree / 180;

        return radiants;
    }


}
