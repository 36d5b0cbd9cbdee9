package org.torvodor.torvodor;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;

/**
 * What the WiFi Finder map keeps for one marker: its position, name, speed line, venue and the
 * group of spots that the marker stands for (newest first).
 */
public class MapMarkerInfo {

    private LatLng position;
    private String name;
    private String info;
    private String venue;
    private List<HashMap<String, Object>> identicalTorvoDorList;

    public MapMarkerInfo(LatLng position, String name, String info, String venue, List<HashMap<String, Object>> identicalTorvoDorList) {
        this.position = position;
        this.name = name;
        this.info = info;
        this.venue = venue;
        this.identicalTorvoDorList = identicalTorvoDorList;
    }

    public String getInfo() {
        return info;
    }

    public String getVenue() {
        return venue;
    }

    public List<HashMap<String, Object>> getIdenticalTorvoDorList() {
        return identicalTorvoDorList;
    }
}
