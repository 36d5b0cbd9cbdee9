package org.torvodor.speedtest;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the byte and time samples of a download or upload into the speed values (Mbit/s) that
 * the speed graphs and the history show.
 */
public class GenerateHistogramValues {

    /**
     * @param bytes          bytes transferred so far, one entry per sample
     * @param times          System.nanoTime of each sample
     * @param dataProgress   progress by data in percent
     * @param timeProgress   progress by time in percent
     * @param durationNanos  planned test duration in ns
     * @param numberOfValues number of values of a full test
     * @return one speed value a slot, as many slots as the progress so far covers
     */
    public ArrayList<Float> histogramValuesFromSpeedTest(List<Long> bytes, List<Long> times, long dataProgress, long timeProgress, long durationNanos, int numberOfValues) {
        ArrayList<Double> result = new ArrayList<>();
        ArrayList<Float> histogram = new ArrayList<>();
        if (bytes == null || times == null || bytes.size() < 2 || times.size() < 2 || numberOfValues <= 0) return histogram;
        int samples = Math.min(bytes.size(), times.size());
        long progress = Math.max(dataProgress, timeProgress);
        if (progress > 100) progress = 100;
        int slots = (int) Math.max(1, numberOfValues * progress / 100);

        long start = times.get(0);
        long end = times.get(samples - 1);
        long span = Math.max(end - start, 1);
        // Each slot covers an equal share of the time measured so far.
        int index = 0;
        for (int slot = 1; slot <= slots; slot++) {
            long slotEnd = start + span * slot / slots;
            int from = index;
            while (index < samples - 1 && times.get(index) < slotEnd) index++;
            if (index == from) {
                result.add(result.isEmpty() ? 0.0 : result.get(result.size() - 1));
                continue;
            }
            double seconds = (times.get(index) - times.get(from)) / 1e9;
            double megabits = (bytes.get(index) - bytes.get(from)) * 8 / 1e6;
            result.add(seconds > 0 ? megabits / seconds : 0.0);
        }
        for (Double value : lowpassFloatList(result, true)) histogram.add(value != null ? value.floatValue() : null);
        return histogram;
    }

    /**
     * Smooths the values with a moving average over three neighbours; with keepNull false null
     * entries are left out.
     */
    public ArrayList<Double> lowpassFloatList(List<Double> values, boolean keepNull) {
        ArrayList<Double> result = new ArrayList<>();
        if (values == null) return result;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) == null) {
                if (keepNull) result.add(null);
                continue;
            }
            double sum = 0;
            int count = 0;
            for (int j = Math.max(0, i - 1); j <= Math.min(values.size() - 1, i + 1); j++) {
                if (values.get(j) != null) {
                    sum += values.get(j);
                    count++;
                }
            }
            result.add(sum / count);
        }
        return result;
    }
}
