/*
 * Maps speeds and ping times to opaque ARGB color ints on a green, yellow and red scale, with dark
 * gray for negative input; download speeds are halved and then colored with the upload thresholds.
 */
package org.torvodor.speedtest;

public class SpeedColors {

    /**
     * Because of the halving, a download needs 12 to get the full green that an upload gets at 6.
     */
    public int downloadSpeedColor(double speed) {
        speed = speed/2;
        return uploadSpeedColor(speed);

    }

    public int uploadSpeedColor(double speed) {
        int red, green, blue;

        if (speed < 0) { // ********** DARK GRAY


            red=40;
            green=40;
            blue=40;
        }

        //Middle : 3-6 Mbits : YELLOW --> 0 Mbits: RED
        else if (speed >= 6) { // ********** GREEN

            red = 121;
            green = 190;
            blue = 41;
        }

        else if (speed > 3) { // ********** YELLOW


            // Between 3 and 6 the red and green channels change linearly; for example, 4.5 gives
            // red 189 and green 166.
            red = (int) (-43*speed+383);


            green = (int) (13*speed+108);

            blue = 41;
        }

        else if (speed > 1) { // ********** RED




            red = (int) (31*speed+159);

            green = (int) (float) (51*speed-5.5f);
            blue = 41;
        }
        else
        {

            red = 190;
            green = 46;
            blue = 41;
        }


        // Alpha is forced to 0xFF and each channel is masked to one byte before packing.
        return 0xFF000000 | ((red << 16) & 0xFF0000) | ((green << 8) & 0x00FF00) | (blue & 0x0000FF);
    }

    public int pingColor(double ping) {
        int red, green, blue;

        if (ping < 0) { // ********** DARK GRAY
            red = 40;
            green = 40;
            blue = 40;
        }

        //Middle : 50-150 ping : YELLOW --> 150-300 : RED
        else if (ping < 50) { // ********** GREEN
            red = 121;
            green = 190;
            blue = 41;
        }

        else if (ping < 150) { // ********** YELLOW

            // For example, ping 100 gives red 155, with green fixed at 210.
            red = (int) (float) (1*ping+55.5f);

            green = (int) (float) (0*ping+210.5f);
            blue = 41;
        }

        else if (ping < 300) { // ********** RED Ping

            red = (int) (float) (0*ping+190);

            green = (int) (float) (0*ping+46);
            blue = 41;
        }

        else
        {
            red = 190;
            green = 46;
            blue = 41;
        }

        return 0xFF000000 | ((red << 16) & 0xFF0000) | ((green << 8) & 0x00FF00) | (blue & 0x0000FF);
    }
}
