/*
 * Turns stored speed test records into figures for charts and statistics: averages with standard
 * deviations, test counts, networks ranked by test count, hourly averages, value histograms and
 * time-bucketed progress series. Each public query first maps its ssid argument to a connection
 * type through ssidOrConnectionTypeIsConnectionType and asks SpeedTestHistory for matching
 * records. A cellular search runs a second query with the "Cellular" type, merges it into the
 * first list and re-sorts the merged list by test date. Only averageHistoricalSpeed keeps state
 * between calls: a ten-second cache of its last result, held in instance fields keyed by its
 * parameters.
 */
package org.torvodor.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.torvodor.database.SpeedTest;
import org.torvodor.general.StringReplacements;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedTestHistory;

/**
 * Not synchronized; the cache fields below are read and written without locking, so one instance
 * is meant for one caller at a time.
 */
public class Analytics {

    private Context context;
    private NetworkInformation networkInformation;
    private SpeedTestHistory speedTestHistory = new SpeedTestHistory();

    /**
     * Cache lifetime in milliseconds (10 000, ten seconds); getOldResults rejects a stored result
     * older than this.
     */
    private long maxTimePassed = 1000*10;

    /**
     * Starts at 0, but averageHistoricalSpeedResults also starts null, so the first call always
     * misses the cache.
     */
    private long lastResultSave = 0;

    /**
     * These five fields are the key of the cached result; saveResultsForLater writes them together
     * with the result map, and getOldResults compares them against each new request.
     */
    private String resultSSID;
    private String resultConnectionType;
    private String resultSymbol;
    private Long resultStartTime;
    private Long resultEndTime;

    /**
     * The map last returned by averageHistoricalSpeed, or null until the first call completes.
     */
    HashMap<String, Float> averageHistoricalSpeedResults;


    public Analytics(Context context) {
        this.context = context;
        this.networkInformation = new NetworkInformation(context);
    }


    // Fetch historical speed test results between certain times
    public HashMap<String, Float> averageHistoricalSpeed(String ssid, final String symbol, Long start, Long end) {

        // To make it possible to search for 'Wi-Fi' and 'Cellular'
        String searchSSID = ssid;
        // A non-null type means the caller named a connection type rather than a network, so the
        // SSID filter is dropped and the type filter is used instead.
        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        if(connectionType != null) {
            searchSSID = null;
        }

        // The trailing null is passed to every history query in this class.
        List<SpeedTest> plainResults = speedTestHistory.getSpeedTestHistory(context, searchSSID, connectionType, symbol, start, end, null);

        // If you search for Cellular, you also want results from specific carriers
        if(ssid != null && (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular)))) {

            // searchSSID is already null here because a cellular name always maps to "cell", so
            // this query filters on the "Cellular" type alone.
            List<SpeedTest> additionalResults = speedTestHistory.getSpeedTestHistory(context, searchSSID, "Cellular", symbol, start, end, null);
            plainResults.addAll(additionalResults);

            // Sort list in ascending order
            Collections.sort(plainResults, new Comparator<SpeedTest>() {

                // Ascending by test date, so the merged lists come back in time order like a
                // single query result.
                public int compare(SpeedTest speedTest1, SpeedTest speedTest2) {
                    return speedTest1.getTestDateInMillis().compareTo(speedTest2.getTestDateInMillis());
                }
            });
        }

        // The cache is consulted after the queries have run, so a hit returns the stored map in
        // place of the freshly computed average.
        HashMap<String, Float> oldResult = getOldResults(searchSSID, connectionType, symbol, start, end);
        if(oldResult != null) return oldResult;

        HashMap<String, Float> result = averageAndSDValuesFromList(plainResults);

        // Stored with searchSSID and the mapped type, the same values that getOldResults receives,
        // so repeated identical calls hit the cache.
        saveResultsForLater(result, searchSSID, connectionType, symbol, start, end);

        return result;
    }

    /**
     * Matches case-insensitively against fixed English names and the localized resource strings;
     * returns "wifi", "cell" or "ethernet", and null for null input or anything else, which
     * callers then treat as an SSID.
     */
    private String ssidOrConnectionTypeIsConnectionType(String ssid) {
        if(ssid == null) return null;
        else if(ssid.equalsIgnoreCase("WiFi") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.WiFi))) return "wifi";
        else if(ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular))) return "cell";
        else if(ssid.equalsIgnoreCase("Ethernet") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Ethernet))) return "ethernet";

        // Has to be a SSID
        else return null;
    }

    /**
     * Returns the cached map only when one exists, it is under maxTimePassed old, and every search
     * parameter matches the stored key; otherwise null tells the caller to compute afresh.
     */
    private HashMap<String, Float> getOldResults(String ssid, String connectionType, String symbol, Long start, Long end) {

        if(averageHistoricalSpeedResults == null) return null;

        // Old results not valid after some seconds
        if(lastResultSave < System.currentTimeMillis() - maxTimePassed) return null;

        // Invalidate if search parameters are changed
        if(( (ssid != null && resultSSID != null && resultSSID.equalsIgnoreCase(ssid)) || ( ssid == null && resultSSID == null) ) == false) return null;
        // Each check passes when both sides are null or both are non-null and equal ignoring case;
        // exactly one null side counts as a mismatch.
        if(( (connectionType != null && resultConnectionType != null && resultConnectionType.equalsIgnoreCase(connectionType)) || (connectionType == null && resultConnectionType == null) ) == false) return null;
        if(( (symbol != null && resultSymbol != null && resultSymbol.equalsIgnoreCase(symbol)) || ( symbol == null && resultSymbol == null) ) == false)    return null;
        if(( (start != null && resultStartTime != null && resultStartTime == start) || ( start == null && resultStartTime == null) ) == false) return null;
        if(( (end != null && resultEndTime != null && resultEndTime == end) || ( end == null && resultEndTime == null) ) == false) return null;

        // The stored map object itself is returned, not a copy, so a caller that changes it also
        // changes what later cache hits return.
        return averageHistoricalSpeedResults;
    }

    private void saveResultsForLater(HashMap<String, Float> result, String ssid, String connectionType, String symbol, Long start, Long end ){

        this.lastResultSave = System.currentTimeMillis();
        this.resultSSID = ssid;
        this.resultConnectionType = connectionType;
        this.resultSymbol = symbol;
        this.resultStartTime = start;
        this.resultEndTime = end;
        this.averageHistoricalSpeedResults = result;
    }

    /**
     * Builds a map with six keys: Av_Ping, Av_Download, Av_Upload and SD_Ping, SD_Download,
     * SD_Upload.
     */
    private HashMap<String, Float> averageAndSDValuesFromList(List<SpeedTest> list) {
        int count = list.size();
        float sumPing = 0;
        float sumDownload = 0;
        float sumUpload = 0;
        if (count > 0) {
            for (SpeedTest hashMap : list) {
                Float ping = hashMap.getPing();
                Float download = hashMap.getDownload();
                Float upload = hashMap.getUpload();
                // A record missing any of the three values is left out of all three averages, and
                // count drops so it is not in any divisor either.
                if(ping == null || download == null || upload == null) {
                    count--;
                    continue;
                }
                sumPing = sumPing + ping;
                sumDownload = sumDownload + download;
                sumUpload = sumUpload + upload;
            }

            // count can reach 0 even with a non-empty list when every record has a null value;
            // that case falls through to the all-zero map.
            if(count > 0) {
                HashMap<String, Float> resultMap = new HashMap<String, Float>();
                float averagePing = sumPing / count;
                resultMap.put("Av_Ping", averagePing);
                float averageDownload = sumDownload / count;
                resultMap.put("Av_Download", averageDownload);
                float averageUpload = sumUpload / count;
                resultMap.put("Av_Upload", averageUpload);

                float sdSumPing = 0;
                float sdSumDownload = 0;
                float sdSumUpload = 0;
                for (SpeedTest hashMap : list) {
                    Float ping = hashMap.getPing();
                    Float download = hashMap.getDownload();
                    Float upload = hashMap.getUpload();
                    if(ping == null || download == null || upload == null) continue;

                    // The second pass needs the averages from the first, which is why the list is
                    // walked twice.
                    sdSumPing = sdSumPing + (float) Math.pow((ping - averagePing), 2);
                    sdSumDownload = sdSumDownload + (float) Math.pow((download - averageDownload), 2);
                    sdSumUpload = sdSumUpload + (float) Math.pow((upload - averageUpload), 2);
                }
                // Population standard deviation, dividing by count rather than count-1. Example:
                // downloads 10 and 20 give average 15 and sqrt((25+25)/2) = 5.
                float sdPing = (float) Math.sqrt(sdSumPing / count);
                resultMap.put("SD_Ping", sdPing);
                float sdDownload = (float) Math.sqrt(sdSumDownload / count);
                resultMap.put("SD_Download", sdDownload);
                float sdUpload = (float) Math.sqrt(sdSumUpload / count);
                resultMap.put("SD_Upload", sdUpload);

                return resultMap;
            }
        }
        // Used for an empty list or one with no complete records, so callers always get all six
        // keys.
        HashMap<String, Float> resultMap = new HashMap<String, Float>();
        resultMap.put("Av_Ping", 0f);
        resultMap.put("Av_Download", 0f);
        resultMap.put("Av_Upload", 0F);
        resultMap.put("SD_Ping", 0f);
        resultMap.put("SD_Download", 0f);
        resultMap.put("SD_Upload", 0f);
        return resultMap;
    }


    /**
     * Counts matching tests with the same SSID/type mapping as the other queries; a cellular
     * search adds the count for the "Cellular" type to the count for "cell".
     */
    public int numberOfSpeedTestsInPeriod(String ssid, String symbol, Long start, Long end) {


        // To make it possible to search for 'Wi-Fi' and 'Cellular'
        String searchSSID = ssid;
        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        if(connectionType != null) {
            searchSSID = null;
        }

        int count = speedTestHistory.getCountSpeedTestHistory(context, searchSSID, connectionType, symbol, start, end);

        // If you search for Cellular, you also want results from specific carriers
        if(ssid != null && (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular)))) {

            int additionalCount = speedTestHistory.getCountSpeedTestHistory(context, searchSSID, "Cellular", symbol, start, end);
            count = count + additionalCount;
        }

        return count;
    }

    /**
     * Returns three localized connection-type labels (Wi-Fi, cellular, Ethernet) first, followed
     * by the SSIDs seen in the last 365 days, most-tested first.
     */
    public ArrayList<String> getTestedNetworksSortedByTestsLastYear() {

        // 365 days of milliseconds (365 × 86 400 000); leap days are not counted.
        long millisecondsInYear = 31536000000l;

        // Get all results between now and one year
        List<SpeedTest> list = speedTestHistory.getSpeedTestHistory(context,
                null,
                "WiFi",
                null,
                System.currentTimeMillis()-millisecondsInYear,
                null,
                null);

        ArrayList<String> networks = new ArrayList<String>();

        StringReplacements stringReplacements = new StringReplacements();
        networks.add(stringReplacements.connectionTypeReplacements(context, "wifi"));
        networks.add(stringReplacements.connectionTypeReplacements(context, "cell"));
        networks.add(stringReplacements.connectionTypeReplacements(context, "ethernet"));

        // Add all SpeedTests to their right place in a map
        HashMap<String, Integer> results = new HashMap<String, Integer>();
        // Records with no SSID are skipped, so they count towards no network.
        for(SpeedTest speedTest: list) {
            String key = speedTest.getSSID();
            if(key == null) continue;

            Integer value = results.get(key);
            if(value == null) {
                results.put(key, 1);
            } else {
                value++;
                results.put(key, value);
            }

        }

        // Go through results from highest to lowest value
        // and add to networks in that order
        while(results.size()>0) {

            // Selection by repeated maximum: each pass takes the largest remaining count and
            // removes it. Every count is at least 1, so networkName is never null while the map is
            // non-empty. Among equal counts, whichever key HashMap iteration reaches first wins,
            // so the order of ties is not fixed.
            int highestValue = 0;
            String networkName = null;
            for(String key: results.keySet()) {

                Integer value = results.get(key);
                if(value > highestValue) {
                    highestValue = value;
                    networkName = key;
                }

            }

            networks.add(networkName);
            results.remove(networkName);
        }

        return networks;

    }

    /**
     * Same ranking as getTestedNetworksSortedByTestsLastYear, but over the symbol of each record
     * and without the leading connection-type labels.
     */
    public ArrayList<String> getTestedNetworksSymbolsSortedByTestsLastYear() {

        long millisecondsInYear = 31536000000l;

        // Get all results between now and one year
        List<SpeedTest> list = speedTestHistory.getSpeedTestHistory(context,
                null,
                "WiFi",
                null,
                System.currentTimeMillis()-millisecondsInYear,
                null,
                null);

        // Add all SpeedTests to their right place in a map
        HashMap<String, Integer> results = new HashMap<String, Integer>();
        for(SpeedTest speedTest: list) {
            String key = speedTest.getSymbol();
            if(key == null) continue;

            Integer value = results.get(key);
            if(value == null) {
                results.put(key, 1);
            } else {
                value++;
                results.put(key, value);
            }

        }

        // Go through results from highest to lowest value
        // and add to networks in that order
        ArrayList<String> networks = new ArrayList<String>();
        while(results.size()>0) {

            int highestValue = 0;
            String networkName = null;
            for(String key: results.keySet()) {

                Integer value = results.get(key);
                if(value > highestValue) {
                    highestValue = value;
                    networkName = key;
                }

            }

            networks.add(networkName);
            results.remove(networkName);
        }

        return networks;

    }



    /**
     * Graph type identifiers offered to callers; this class does not read them itself.
     */
    public ArrayList<String> possibleGraphTypes() {
        ArrayList<String> array = new ArrayList<String>();
        array.add("DayGraph");
        array.add("SpeedHistogram");
        array.add("ProgressGraphTime");
        array.add("ProgressGraphTests");
        array.add("Statistics");
        return array;
    }

    /**
     * These names are the values the type parameter of the graph methods accepts, compared
     * ignoring case.
     */
    public ArrayList<String> possibleDataTypes() {
        ArrayList<String> array = new ArrayList<String>();
        array.add("Download");
        array.add("Upload");
        array.add("Ping");
        return array;
    }

    /**
     * Returns exactly 24 values, index 0 to 23 for each hour of the day in the device's default
     * time zone, holding the average of the chosen type over all matching tests in that hour
     * across every day of the range.
     */
    public ArrayList<Float> getDayDistributionHistogramForSSIDAndType(String ssid, String symbol, String type, Long start, Long end) {

        ArrayList<Float> resultArray = new ArrayList<>();

        // To make it possible to search for 'Wi-Fi' and 'Cellular'
        String searchSSID = ssid;
        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        if(connectionType != null) {
            searchSSID = null;
        }

        List<SpeedTest> speedTestHistory = this.speedTestHistory.getSpeedTestHistory(context, searchSSID, connectionType, symbol, start, end, null);


        // If you search for Cellular, you also want results from specific carriers
        if(ssid != null && (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular)))) {

            List<SpeedTest> additionalResults = this.speedTestHistory.getSpeedTestHistory(context, searchSSID, "Cellular", symbol, start, end, null);
            speedTestHistory.addAll(additionalResults);

            // Sort list in ascending order
            Collections.sort(speedTestHistory, new Comparator<SpeedTest>() {

                public int compare(SpeedTest speedTest1, SpeedTest speedTest2) {
                    return speedTest1.getTestDateInMillis().compareTo(speedTest2.getTestDateInMillis());
                }
            });
        }

        // Rescans the whole list for each hour, 24 passes in all; records without a test date
        // never match any hour.
        for(int hour=0; hour<24; hour++) {

            List<SpeedTest> resultsForHour = new ArrayList<SpeedTest>();

            for(SpeedTest speedTestResult: speedTestHistory) {

                Calendar calendar = calendarFromHistory(speedTestResult);
                if(calendar != null && calendar.get(Calendar.HOUR_OF_DAY) == hour) {
                    resultsForHour.add(speedTestResult);
                }
            }

            // Hours with no tests report 0, which cannot be told apart from a real average of 0.
            Float averageForTypeInHour = 0F;
            if(resultsForHour.size()>0) {
                averageForTypeInHour = averageHashmapValuesForKey(resultsForHour, type);
            }

            resultArray.add(averageForTypeInHour);
        }

        return resultArray;
    }

    /**
     * Returns null when the record has no test date; every caller skips such records.
     */
    private static Calendar calendarFromHistory(SpeedTest historyItem) {
        if(historyItem.getTestDate() != null) {
            Calendar historyDate = Calendar.getInstance();
            historyDate.setTime(historyItem.getTestDate());
            return historyDate;
        }

        return null;
    }

    /**
     * Ignores records whose value is null; an unrecognized key gives null for every record and so
     * returns 0.
     */
    private Float averageHashmapValuesForKey(List<SpeedTest> array, String key) {
        float sum = 0F;
        float count = 0F;
        for(SpeedTest speedTestResult: array) {

            Float value = null;
            if(key.equalsIgnoreCase("Ping")) value = speedTestResult.getPing();
            else if(key.equalsIgnoreCase("Download")) value = speedTestResult.getDownload();
            else if(key.equalsIgnoreCase("Upload")) value = speedTestResult.getUpload();

            if(value != null) {
                sum = sum + value;
                count++;
            }
        }

        if(count > 0.0f) {
            float average = sum / count;
            return average;
        } else {
            return 0f;
        }
    }

    /**
     * Returns ValueStart, ValueMid and ValueEnd as the raw extremes and midpoint of the chosen
     * type, plus Histogram: a list of counts per equal-width bucket between the rounded minimum
     * and maximum.
     */
    public HashMap<String, Object> getSpeedHistogramForSSIDAndType(String ssid, String symbol, String type, Long start, Long end) {

        HashMap<String, Object> resultMap = new HashMap<>();

        ArrayList<Float> distribution = new ArrayList<Float>();

        // To make it possible to search for 'Wi-Fi' and 'Cellular'
        String searchSSID = ssid;
        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        if(connectionType != null) {
            searchSSID = null;
        }

        List<SpeedTest> speedTestHistory = this.speedTestHistory.getSpeedTestHistory(context, searchSSID, connectionType, symbol, start, end, null);

        // If you search for Cellular, you also want results from specific carriers
        if(ssid != null && (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular)))) {

            List<SpeedTest> additionalResults = this.speedTestHistory.getSpeedTestHistory(context, searchSSID, "Cellular", symbol, start, end, null);
            speedTestHistory.addAll(additionalResults);

            // Sort list in ascending order
            Collections.sort(speedTestHistory, new Comparator<SpeedTest>() {

                public int compare(SpeedTest speedTest1, SpeedTest speedTest2) {
                    return speedTest1.getTestDateInMillis().compareTo(speedTest2.getTestDateInMillis());
                }
            });
        }

        // More records get more buckets. For example, 120 records give 29 buckets and 40 records
        // give 9.
        int numberSteps;
        if(speedTestHistory.size() >= 300) numberSteps = 89;
        else if(speedTestHistory.size() >= 200) numberSteps = 59;
        else if(speedTestHistory.size() >= 100) numberSteps = 29;
        else if(speedTestHistory.size() >= 50) numberSteps = 15;
        else numberSteps = 9;

        // With an empty list both extremes come back 0, the range and step are 0, and the
        // histogram holds only zeros.
        float minimumValue = minimumValue(speedTestHistory, type);
        float maximumValue = maximumValue(speedTestHistory, type);
        float distributionRange = maximumValue - minimumValue;

        // These labels are recorded before rounding, so they show the actual extremes while the
        // buckets use the widened bounds below.
        resultMap.put("ValueStart", minimumValue);
        // Stored as a Double, unlike ValueStart and ValueEnd, which are stored as Float.
        resultMap.put("ValueMid", (double) (minimumValue + (distributionRange/2)));
        resultMap.put("ValueEnd", maximumValue);

        // Round to closest number based on range
        if(distributionRange >= 5) {
            // Widens the bounds outward to round numbers depending on the span: whole numbers from
            // a range of 5 up, multiples of 0.2 from 2, multiples of 0.1 from 1; below 1 the raw
            // extremes are kept.
            minimumValue = (float) Math.floor(minimumValue);
            maximumValue = (float) Math.ceil(maximumValue);
        } else if(distributionRange >= 2) {
            // Example: min 1.33 becomes floor(6.65)/5 = 1.2 and max 4.01 becomes ceil(20.05)/5 =
            // 4.2.
            minimumValue = (float) (Math.floor(minimumValue * 5) / 5);
            maximumValue = (float) (Math.ceil(maximumValue * 5) / 5);
        } else if(distributionRange >= 1) {
            minimumValue = (float) (Math.floor(minimumValue * 10) / 10);
            maximumValue = (float) (Math.ceil(maximumValue * 10) / 10);
        }

        double distributionNumberRange = maximumValue - minimumValue;
        // The range is divided into numberSteps equal widths. For example, min 3.2 and max 10.7
        // round to 3 and 11, and with 9 buckets that gives a step of 8/9.
        double distributionStep = distributionNumberRange/numberSteps;


        // Starts one step below the minimum so that the first increment at the top of the loop
        // lands exactly on it.
        double startFactor = (minimumValue) - distributionStep;
        double endFactor = startFactor+distributionStep;

        for (int step=0; step<numberSteps; step++) {

            // Both bounds advance before the first filter, so the first bucket covers min up to
            // min+step, with min itself included.
            startFactor = startFactor + distributionStep;
            endFactor = endFactor + distributionStep;
            // Opening the first bucket downward keeps values equal to the minimum, which the
            // strict lower test in filterValues would otherwise drop.
            double lowerBound = (step == 0) ? -Double.MAX_VALUE : startFactor;

            // The last bucket is open upward, so the maximum is still counted if adding the step
            // repeatedly in floating point ends just short of it.
            if(step == numberSteps-1) {
                endFactor = Double.MAX_VALUE;
            }

            // Each bucket rescans the whole list, so the cost is buckets times records.
            List<SpeedTest> filteredList = filterValues(speedTestHistory, type, lowerBound, endFactor);
            Float value = 0F;
            if(filteredList.size() > 0) value = (float) filteredList.size();
            distribution.add(value);
        }

        resultMap.put("Histogram", distribution);
        return resultMap;
    }

    /**
     * Returns 0 when no record has a value for the key, so callers get a usable bound for an empty
     * list.
     */
    private float minimumValue(List<SpeedTest> list, String key) {
        float minValue = Float.MAX_VALUE;
        for(SpeedTest speedTestResult: list) {

            Float value = null;
            if(key.equalsIgnoreCase("Ping")) value = speedTestResult.getPing();
            else if(key.equalsIgnoreCase("Download")) value = speedTestResult.getDownload();
            else if(key.equalsIgnoreCase("Upload")) value = speedTestResult.getUpload();

            if(value != null && value < minValue) {
                minValue = value;
            }
        }

        // Zero value when there are no results
        if(minValue == Float.MAX_VALUE) minValue = 0F;

        return minValue;
    }

    /**
     * Starts from Float.MIN_VALUE, the smallest positive float, and maps that back to 0 when
     * nothing exceeded it.
     */
    private float maximumValue(List<SpeedTest> list, String key) {

        float maxValue = Float.MIN_VALUE;
        for(SpeedTest speedTestResult: list) {

            Float value = null;
            if(key.equalsIgnoreCase("Ping")) value = speedTestResult.getPing();
            else if(key.equalsIgnoreCase("Download")) value = speedTestResult.getDownload();
            else if(key.equalsIgnoreCase("Upload")) value = speedTestResult.getUpload();

            if(value != null && value > maxValue) {
                maxValue = value;
            }
        }

        // Zero value when there are no results
        if(maxValue == Float.MIN_VALUE) maxValue = 0F;

        return maxValue;
    }

    /**
     * Keeps records whose value lies in the half-open interval (start, end]; records with a null
     * value are never kept.
     */
    private List<SpeedTest> filterValues(List<SpeedTest> array, String key, double start, double end) {
        List<SpeedTest> newArray = new ArrayList<SpeedTest>();
        for(SpeedTest speedTestResult: array) {

            Float value = null;
            if(key.equalsIgnoreCase("Ping")) value = speedTestResult.getPing();
            else if(key.equalsIgnoreCase("Download")) value = speedTestResult.getDownload();
            else if(key.equalsIgnoreCase("Upload")) value = speedTestResult.getUpload();

            if(value != null) {
                if(value > start && value <= end) {
                    newArray.add(speedTestResult);
                }
            }

        }

        return newArray;
    }

    /**
     * With a null timeUnit, returns one point per dated test with xValue 1, 2, 3… in list order.
     * With Day, Week, Month or Year, returns 24 hourly, 7 or 30 daily, or 12 monthly points
     * reaching back from now, oldest first, each with xValue in milliseconds and yValue the
     * average for that period.
     */
    public ArrayList<HashMap<String, Object>> getAveragedProgressLineGraphValuesForSSIDAndType(String ssid, String symbol, String type, Long start, Long end, String timeUnit) {

        // An unrecognized non-null timeUnit keeps one data point; none of the matching branches
        // below apply to it, so that point has an xValue but never a yValue.
        int dataPointCount = 1;
        if(timeUnit != null) {
            if(timeUnit.equalsIgnoreCase("Day")) dataPointCount = 24;
            else if(timeUnit.equalsIgnoreCase("Week")) dataPointCount = 7;
            else if(timeUnit.equalsIgnoreCase("Month")) dataPointCount = 30;
            else if(timeUnit.equalsIgnoreCase("Year")) dataPointCount = 12;
        }

        // To make it possible to search for 'Wi-Fi' and 'Cellular'
        String searchSSID = ssid;
        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        if(connectionType != null) {
            searchSSID = null;
        }

        List<SpeedTest> speedTestHistory = this.speedTestHistory.getSpeedTestHistory(context, searchSSID, connectionType, symbol, start, end, null);

        // If you search for Cellular, you also want results from specific carriers
        if(ssid != null && (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular)))) {

            List<SpeedTest> additionalResults = this.speedTestHistory.getSpeedTestHistory(context, searchSSID, "Cellular", symbol, start, end, null);
            speedTestHistory.addAll(additionalResults);

            // Sort list in ascending order
            Collections.sort(speedTestHistory, new Comparator<SpeedTest>() {

                public int compare(SpeedTest speedTest1, SpeedTest speedTest2) {
                    return speedTest1.getTestDateInMillis().compareTo(speedTest2.getTestDateInMillis());
                }
            });
        }

        ArrayList<HashMap<String, Object>> dataArray = new ArrayList<HashMap<String, Object>>();

        // Point i is the period i hours, days or months before now; point 0 is the current period.
        for(int i=0; i<dataPointCount; i++) {

            // X-value of Day
            Calendar day = Calendar.getInstance();
            // The x position keeps the current minute and second, shifted by i units; it is not
            // the start of the period.
            if(timeUnit != null) {
                if(timeUnit.equalsIgnoreCase("Day")) day.add(Calendar.HOUR_OF_DAY, -i);
                else if(timeUnit.equalsIgnoreCase("Week") || timeUnit.equalsIgnoreCase("Month")) day.add(Calendar.DATE, -i);
                else if(timeUnit.equalsIgnoreCase("Year")) day.add(Calendar.MONTH, -i);
            }

            // Values for type of day
            ArrayList<Float> values = new ArrayList<Float>();

            // X
            int xValue = 1;

            // Every record is compared against every period, so the cost is points times records.
            for (SpeedTest speedTestResult : speedTestHistory) {

                Calendar historyDate = calendarFromHistory(speedTestResult);
                if (historyDate == null) continue;


                // Add all values
                if (timeUnit == null) {
                    // Raw mode adds a point even when the getter returns null, so yValue can be
                    // null; an unrecognized type leaves it at 0.
                    Float value = 0f;
                    if (type.equalsIgnoreCase("Ping"))
                        value = speedTestResult.getPing();
                    else if (type.equalsIgnoreCase("Download"))
                        value = speedTestResult.getDownload();
                    else if (type.equalsIgnoreCase("Upload"))
                        value = speedTestResult.getUpload();

                    HashMap<String, Object> entryFloat = new HashMap<String, Object>();
                    entryFloat.put("xValue", xValue);
                    entryFloat.put("yValue", value);
                    dataArray.add(entryFloat);

                    xValue++;
                }




                // Add values for this step
                else if (timeUnit.equalsIgnoreCase("Day")) {
                    // Same hour of the same day of the same year as the period being built.
                    if (day.get(Calendar.DAY_OF_YEAR) == historyDate.get(Calendar.DAY_OF_YEAR) && day.get(Calendar.YEAR) == historyDate.get(Calendar.YEAR) && day.get(Calendar.HOUR_OF_DAY) == historyDate.get(Calendar.HOUR_OF_DAY)) {
                        Float value = 0f;
                        if (type.equalsIgnoreCase("Ping"))
                            value = speedTestResult.getPing();
                        else if (type.equalsIgnoreCase("Download"))
                            value = speedTestResult.getDownload();
                        else if (type.equalsIgnoreCase("Upload"))
                            value = speedTestResult.getUpload();

                        if (value != null) values.add(value);
                    }
                } else if (timeUnit.equalsIgnoreCase("Week") || timeUnit.equalsIgnoreCase("Month")) {
                    // Week and Month both bucket by calendar day; they differ only in how many
                    // days dataPointCount covers.
                    if (day.get(Calendar.DAY_OF_YEAR) == historyDate.get(Calendar.DAY_OF_YEAR) && day.get(Calendar.YEAR) == historyDate.get(Calendar.YEAR)) {
                        Float value = 0f;
                        if (type.equalsIgnoreCase("Ping"))
                            value = speedTestResult.getPing();
                        else if (type.equalsIgnoreCase("Download"))
                            value = speedTestResult.getDownload();
                        else if (type.equalsIgnoreCase("Upload"))
                            value = speedTestResult.getUpload();

                        if (value != null) values.add(value);
                    }
                } else if (timeUnit.equalsIgnoreCase("Year")) {
                    // Same calendar month of the same year.
                    if (day.get(Calendar.MONTH) == historyDate.get(Calendar.MONTH) && day.get(Calendar.YEAR) == historyDate.get(Calendar.YEAR)) {
                        Float value = 0f;
                        if (type.equalsIgnoreCase("Ping"))
                            value = speedTestResult.getPing();
                        else if (type.equalsIgnoreCase("Download"))
                            value = speedTestResult.getDownload();
                        else if (type.equalsIgnoreCase("Upload"))
                            value = speedTestResult.getUpload();

                        if (value != null) values.add(value);
                    }
                }
            }

            // Skipped in raw mode, whose points were already added inside the record loop.
            if(timeUnit != null) {
                HashMap<String, Object> entry = new HashMap<String, Object>();
                entry.put("xValue", day.getTimeInMillis());
                // Periods with no tests get an entry without a yValue key, so a chart can show a
                // gap instead of a zero.
                if (values.size() > 0) {
                    entry.put("yValue", averageArrayList(values));
                }
                dataArray.add(entry);
            }
        }

        // Periods were built from now backwards; reversing puts them in time order.
        if(timeUnit != null) {
            Collections.reverse(dataArray);
        }
        return dataArray;
    }

    /**
     * Returns a Double although the inputs are Float; callers only pass non-empty lists, since an
     * empty one would give 0/0 = NaN.
     */
    private Double averageArrayList(ArrayList<Float> array) {
        Double sum = (double) 0;
        for (Float floatInArray : array) {
            sum = sum + floatInArray;
        }
        Double average = sum / (double) array.size();
        return average;
    }

    
}
