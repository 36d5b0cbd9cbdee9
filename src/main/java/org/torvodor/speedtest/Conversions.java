package org.torvodor.speedtest;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/*
 * Conversion helper class
 */
public class Conversions {

    /*
     * Convert speeds in Mbps to Bytes/s and return them as an ArrayList<String> for parse
     *
     * @param speedValuesMbps ArrayList<Double> of speeds in Mbps
     */
    public ArrayList<String> speedHistogramForParse(ArrayList<Double> speedValuesMbps) {
        Conversions convert = new Conversions();
        double tmpValue;
        ArrayList<String> speedValuesParse = new ArrayList<>();
        if (speedValuesMbps != null) {
            for (Double aDouble : speedValuesMbps) {
                if (aDouble != null) {
                    // Example: 8 Mbps gives 8 * 1024 * 1024 / 8 = 1048576 bytes/s, formatted as
                    // "1048576.00".
                    tmpValue = convert.MbpsToBytesPerSecond(aDouble);
                    // add this value to the parse array
                    speedValuesParse.add(String.format(Locale.US, "%.2f", tmpValue));
                }
            }
        }
        return speedValuesParse;
    }

    /*
     * Convert from ArrayList<String> from parse to ArrayList<Double>
     */
    public ArrayList<Double> speedHistogramFromParseToDoubleArray(ArrayList<String> speedParse) {
        Conversions convert = new Conversions();
        ArrayList<Double> speedValuesAndroid = new ArrayList<>();
        if (speedParse != null) {
            for (String s : speedParse) {
                // skip null values in the array
                if (s != null) {
                    try {
                        // US parsing is tried first; on failure the value is parsed again with
                        // German separators.
                        Number n = NumberFormat.getInstance(Locale.US).parse(s);
                        speedValuesAndroid.add(n.doubleValue());
                    } catch (ParseException e) {
                        try {
                            Number n = NumberFormat.getInstance(Locale.GERMAN).parse(s);
                            speedValuesAndroid.add(n.doubleValue());
                        } catch (ParseException e2) {
                        }
                    }
                }
            }
        }
        return speedValuesAndroid;
    }


    /*
     * Convert Datarate in Bytes/s in the Megabits for histogram ~ x * 8 / 1024 / 1024
     */
    public double BytesPerSecondToMbps(double bytesPerSecond) {
        double convertedValue;
        // Uses binary megabits: 1048576 bytes/s gives 8.0.
        convertedValue = (bytesPerSecond / 1024) / 1024 * 8;
        return convertedValue;
    }

    /*
     * Convert Datarate in Megabit in bytes/s for histogram ~ x * 1024 * 1024 / 8
     */
    public double MbpsToBytesPerSecond(double mbps) {
        double convertedValue;
        convertedValue = mbps * 1024 * 1024 / 8;
        return convertedValue;
    }
}
