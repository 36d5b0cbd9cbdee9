package org.torvodor.speedtest;

import android.content.Context;

import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;


//Determine when the next SpeedTest should take place
@SuppressWarnings("PointlessArithmeticExpression")
public class OptimalSpeedTestInterval
{
    public long determineOptimalIntervalBetweenSpeedTestInMillis(Context context, int numOfSpeedTestsAlready, boolean hidden)
    {
        //Maximum interval between two SpeedTests, taken from the settings
        long maximumSpeedTestInterval;
        // Settings give minutes. For example, 60 minutes becomes 3,600,000 ms.
        if(hidden)
        {
            maximumSpeedTestInterval = 60 * BackgroundSpeedTestSettings.maxIntervalTimeInMinutesHBTs(context) * 1000;
        }
        else
        {
            maximumSpeedTestInterval = 60 * BackgroundSpeedTestSettings.maxIntervalTimeInMinutesBTs(context) * 1000;
        }

        long until;

        //No SpeedTests yet, so no waiting time
        if(numOfSpeedTestsAlready <= 0)
        {
            until = 0;
        }

        else
        {
            //After the first SpeedTest, wait 20 minutes
            long base = 20L * 60 * 1000;

            //After each SpeedTest, triple the time
            double power = 3;

            //Calculate
            until = (long) (base * Math.pow(power, (numOfSpeedTestsAlready - 1)));
        }

        //Do not wait longer than the maximum
        if(until > maximumSpeedTestInterval)
        {
            until = maximumSpeedTestInterval;
        }

        return until;
    }
}
