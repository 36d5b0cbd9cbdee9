/*
 * Turns cumulative byte counts, sampled at timestamps treated as nanoseconds, into speeds in
 * megabits per second and a stability score. generateSpeedList resamples the two lists into equal
 * time slots by linear interpolation. calculateSpeedInMbps averages the middle of the sorted slot
 * speeds, and calculateStability measures how much those speeds vary.
 * calculateSpeedInMbpsMiddlePart instead takes a single byte and time difference across the middle
 * of the raw samples.
 */
package org.torvodor.speedtest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpeedTestCalculations {

    //***********************************************************/
    //******* Calculate Speed Test Result from ByteStreams ******/
    //***********************************************************/

    // Stability is calculated from a list of 60 interpolated speed samples.
    public Double calculateStability(List<Long> byteList, List<Long> timeList, long downloadTime) {
       // downloadTime caps the window in seconds, counted from the first timestamp.
       return calculateStabilityFromSpeedArray(generateSpeedList(byteList, timeList, 60, downloadTime, null));
    }

    /**
     * Drops 3 samples from each end when more than 6 remain, filters the rest through
     * lowpassFloatList, and returns 1 minus the standard deviation over the mean, with that ratio
     * capped at 1. For example, filtered values 4 and 6 give mean 5, deviation 1, ratio 0.2 and
     * stability 0.8. If there are no non-null values, the result is -1.
     */
    public Double calculateStabilityFromSpeedArray(ArrayList<Double> speedArray) {

        int diffStart = 3;
        int fromIndex = 0;
        int toIndex = speedArray.size();
        // Skip the first and last samples only if enough samples remain
        if (diffStart < speedArray.size() - diffStart)
        {
            fromIndex = diffStart;
            toIndex = speedArray.size() - diffStart;
        }
        List<Double> speedList = speedArray.subList(fromIndex, toIndex);

        double sum = 0.0;
        double countSpeedsCalculate = 0.0f;
        // Here we calculate the "Safe" average Speed
        ArrayList<Double> speedListCopy = new ArrayList<>();
        // The filter gets an independent copy, so changes it makes to its argument do not reach
        // speedArray.
        speedListCopy.addAll(speedList);
        List<Double> averageSpeedList = new GenerateHistogramValues().lowpassFloatList(speedListCopy, false);
        for(Double a : averageSpeedList)
        {
            if (a != null) // Need to check before just in case
            {
                countSpeedsCalculate++;
                sum += a;
            }
        }
        // Avoid divisions by 0
        if (countSpeedsCalculate > 0) {


            double average = sum / countSpeedsCalculate;


            double temp = 0;
            for (Double a : averageSpeedList)
                if (a != null) // Need to check before just in case
                {
                    temp += Math.pow(a - average, 2);
                }

            double variance = temp / countSpeedsCalculate;
            double standardDeviation = Math.sqrt(variance);
            double maxValueBeVariance = 1;
            // Relative standard deviation, capped at 1
            double mine = standardDeviation / average;


            double min = mine > maxValueBeVariance ? maxValueBeVariance : mine;

            double stability = 1 - min;


            return stability;
        }
        else
        {
            return -1d;
        }
    }
    /**
     * Splits the window into amountOfItemsWanted equal slots and returns one speed per slot. The
     * window runs from the first timestamp to optionalEndTime, or to the last shared sample,
     * capped at attemptToCalculateTime seconds. Returns an empty list if either input is null or
     * has fewer than two entries.
     */
    public ArrayList<Double> generateSpeedList(List<Long> byteList, List<Long> timeList, int amountOfItemsWanted, long attemptToCalculateTime, Long optionalEndTime)
    {
        ArrayList<Double> speedList = new ArrayList<>();
        if (byteList != null && byteList.size() > 1 && timeList != null && timeList.size() > 1)
        {
            long timeToUse = attemptToCalculateTime;

            int amountItemsToGenerate = amountOfItemsWanted;

            int maxIndex = Math.min(byteList.size(), timeList.size()) - 1;

            long startTime = timeList.get(0);
            long endTime = timeList.get(maxIndex);
            if (optionalEndTime != null)
                endTime = optionalEndTime;
            long duration = endTime - startTime;
            long durationProper = timeToUse * 1000l * 1000l * 1000l;
            if (duration > durationProper)
                duration = durationProper;
            long durationPerItem = duration / amountItemsToGenerate;
            long currentTime = startTime;
            long nextTime = currentTime;


            int curIndex = 1;
            long previousByteData = byteList.get(0);
            for (int a = 1; a <= amountItemsToGenerate; a++) {
                nextTime = timeList.get(curIndex);
                currentTime = startTime + a * durationPerItem;
                // Moves to the first sample at or after the slot's end, never past the last shared
                // index.
                while (nextTime < currentTime && curIndex < maxIndex) {
                    curIndex++;
                    nextTime = timeList.get(curIndex);
                }
                // Once the search reaches the last shared index, the slot gets 0. Example: samples
                // at 0, 1e9 and 2e9 with bytes 0, 1,000,000 and 2,000,000, split into 2 slots. The
                // first slot gets 8 Mbps and the second gets 0.
                if (curIndex < maxIndex) {


                    // We are soo close to calculate by interpolation, so lets do it!
                    double time1 = (nextTime) - (currentTime);
                    double time2 = timeList.get(curIndex) - timeList.get(curIndex - 1);
                    long data2 = byteList.get(curIndex);
                    long data1 = byteList.get(curIndex - 1);
                    long dataDiff = data2 - data1;
                    // Estimates the cumulative bytes at the slot's end by stepping back from
                    // sample curIndex, in proportion to how far that sample lies past the slot's
                    // end.
                    long newData2 = data2 - (long) (dataDiff * (time1 / time2));
                    long usedDataBlock = newData2 - previousByteData;
                    double usedTimeBlockDouble = durationPerItem;
                    double usedDataBlockDouble = usedDataBlock;
                    double speed = (usedDataBlockDouble) * 1E09 / (usedTimeBlockDouble);

                    speedList.add(toMbps(speed));

                    // Carrying the estimate forward makes each slot's bytes the difference from
                    // the previous slot's end.
                    previousByteData = newData2;


                } else {
                    speedList.add(0D);
                }
            }

        }
        return speedList;
    }
    /**
     * Averages the 100 slot speeds after sorting and dropping the slowest 29 and the fastest 11,
     * keeping indices 29 to 88. Returns 0 for inputs that generateSpeedList rejects.
     */
    public double calculateSpeedInMbps(List<Long> byteList, List<Long> timeList, long time)
    {
        double speedValue = 0d;
        if (byteList != null && byteList.size() > 1 && timeList != null && timeList.size() > 1) {

            List<Double> speedList = generateSpeedList(byteList, timeList, 100, time, null);
            // sort elements, first start by smallest element, from smallest to largest
            Collections.sort(speedList, new Comparator<Double>() {
                public int compare(Double a, Double b) {
                    return a.compareTo(b);
                }
            });


            int bodyFromIndex = (speedList.size() * 30 / 100) - 1;
            int bodyToIndex = (speedList.size() * 90 / 100) - 1;
            // try making sure all our index works
            if ((bodyFromIndex + 1) < bodyToIndex) {
                speedList = speedList.subList(bodyFromIndex, bodyToIndex);


            }
            double sumSpeed = 0d;
            for (double speed : speedList) {
                sumSpeed += speed;
            }
            // So in the end, we calculate the speed
            speedValue = sumSpeed / speedList.size();
        }
        return speedValue;
    }
    /**
     * Returns 0 unless both lists have more than two entries. With more than ten of each, it spans
     * the samples at 30% and 85% of the byte list's length, for example indices 6 and 17 of 20.
     * Otherwise it spans the first to the last shared index and returns -1 if those timestamps are
     * equal.
     */
    public double calculateSpeedInMbpsMiddlePart(List<Long> byteList, List<Long> timeList)
    {
        double speedValue = -1;

        int indexComingForwards = byteList.size();
        if (indexComingForwards > 2 && timeList.size() > 2)
        {
            int indexStart;
            int indexTo;


            indexStart = 0;
            indexTo = Math.min(byteList.size(), timeList.size()) - 1;
            if (indexComingForwards > 10 && timeList.size() > 10) { // We want atleast 10 in the chosen list, or it is better to just calculate the last one.
                indexStart = (indexComingForwards * 30 / 100);
                indexTo = (indexComingForwards * 85 / 100);
            }
            else
            {
                if ((indexTo - indexStart) == 0) {
                    return speedValue;
                } else if (timeList.get(indexTo).longValue() == timeList.get(indexStart).longValue())
                    return speedValue;
            }
            // So in the end, we calculate the speed
            long dataDiff = byteList.get(indexTo) - byteList.get(indexStart);
            long timeDiff = timeList.get(indexTo) - timeList.get(indexStart);

            // Long arithmetic truncates to whole bytes per second before the Mbps conversion.
            speedValue = ((dataDiff * 1000l * 1000l * 1000l) / timeDiff);
            speedValue = toMbps(speedValue);

            return speedValue;
        }


        return 0;
    }
    /**
     * Bytes per second times 8, divided by one million; for example, 1,000,000 bytes per second is
     * 8 Mbps.
     */
    private double toMbps(double speed)
    {
        // convert bytes/second to Mbits/second
        speed = speed * 8;
        speed = speed / 1000;
        speed = speed / 1000;
        return speed;
    }
}
