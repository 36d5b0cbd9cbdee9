package com.obletia.smartposition;

import android.location.LocationManager;

public class SmartPosition {
    /**
     * Where positions come from: PASSIVE only takes the fixes that other apps ask for.
     */
    public enum Mode {
        PASSIVE(0, LocationManager.PASSIVE_PROVIDER),
        NETWORK(1, LocationManager.NETWORK_PROVIDER),
        GPS(2, LocationManager.GPS_PROVIDER);

        private final int code;
        private final String provider;

        Mode(int code, String provider) {
            this.code = code;
            this.provider = provider;
        }

        public final int toInt() {
            return code;
        }

        public final String provider() {
            return provider;
        }

        public static Mode fromInt(int code) {
            for(Mode m : values()) {
                if(m.toInt() == code) {
                    return m;
                }
            }
            return null;
        }
    }

    /**
     * OFF: not positioning; SEARCHING: positioning with no fix yet; LOCATED: a fix was reported.
     */
    public enum State {
        OFF(0),
        SEARCHING(1),
        LOCATED(2);

        private final int code;

        State(int code) {
            this.code = code;
        }

        public final int toInt() {
            return code;
        }

        public static State fromInt(int code) {
            for(State s : values()) {
                if(s.toInt() == code) {
                    return s;
                }
            }
            return null;
        }
    }
}
