/*
 * Maps a measured speed or ping value to an opaque packed ARGB color int, stepping from a red
 * shade through interpolated shades to a green shade; both public mappers end in getIntFromColor.
 * Download speeds reuse the upload scale at half the value.
 */
package org.torvodor.drawing;

public class SpeedColors {

    public int downloadSpeedColor(double speed) {
        // Halving means a download of 8 lands on the same color as an upload of 4.
        return uploadSpeedColor(speed / 2);
    }

    // Color from speed
    public int uploadSpeedColor(double speed) {
        int R;
        int G;
        int B;

        double Rfloat;
        double Gfloat;

        if (speed >= 6) {
            R = 0x79;
            G = 0xbe;
            B = 0x29;
        } else if (speed > 3) {// Between 3 and 6
            // Example: speed 4 gives R = -172 + 383 = 211 and G = 52 + 108 = 160, truncated by the
            // int casts.
            Rfloat = (-43) * speed + 383;
            R = (int) Rfloat;
            Gfloat = (13) * speed + 108;
            G = (int) Gfloat;
            B = 0x29;
        } else if (speed > 1) { // Between 1 and 3
            Rfloat = (31) * speed + 159;
            R = (int) Rfloat;
            Gfloat = (float) ((51) * speed - 5.5);
            G = (int) Gfloat;
            B = 0x29;

        } else {//speed <= 1
            R = 0xbe;
            G = 0x2e;
            B = 0x29;
        }

        return getIntFromColor(R, G, B);
    }

    public int pingColor(double ping) {
        int R;
        int G;
        int B;
        float Rfloat;
        float Gfloat;

        if (ping < 50) {
            R = 0x79;
            G = 0xbe;
            B = 0x29;
        } else if (ping < 150) {// Between 50 and 150
            // Only red rises with ping here; ping 100 gives R = 155 and G = 210.
            Rfloat = (float) (1 * ping + 55.5);
            R = (int) Rfloat;
            Gfloat = (float) (0 * ping + 210.5);
            G = (int) Gfloat;
            B = 0x29;
        } else if (ping < 300) { // between 150 and 300
            // Red, as for a ping of 300 and more.
            Rfloat = (float) (0 * ping + 190.0);
            R = (int) Rfloat;
            Gfloat = (float) (0 * ping + 46.0);
            G = (int) Gfloat;
            B = 0x29;

        } else {//Ping is 300+
            R = 0xbe;
            G = 0x2e;
            B = 0x29;
        }
        return getIntFromColor(R, G, B);

    }

    private int getIntFromColor(int Red, int Green, int Blue){
        // Alpha is fixed at 0xFF and each channel is masked to 8 bits, so 0x79, 0xbe, 0x29 packs
        // to 0xFF79BE29.
        return ((0xFF) << 24) |
                ((Red & 0xff) << 16) |
                ((Green & 0xff) << 8) |
                (Blue & 0xff);
    }

}
