package com.obletia.client;

public class ObletiaSystem {
    /**
     * The following enum indicates the reason why a phone call ended.
     */
    public enum ReleaseCause {
        /**
         * Used as default value
         */
        NORMAL(0),
        /**
         * A call could not be started, that is, the duration is too short, or it was silent
         */
        FAILURE_TOO_SHORT(1),
        /**
         * The call was dropped after starting
         */
        FAILURE_DROP_SERVICE(2),
        /**
         * The call was dropped after starting, possibly with some mute or distorted audio
         */
        FAILURE_DROP_QUALITY(3),
        /**
         * The quality of the call was too low, with little or no voice at all
         */
        FAILURE_BAD_QUALITY(4),
        /**
         * The call was automatically downgraded to slower data connection technologies
         */
        FAILURE_DOWNGRADE(5);

        private final int code;

        ReleaseCause(int code) {
            this.code = code;
        }

        public final int toInt() {
            return code;
        }

        /**
         * FAILURE_TOO_SHORT counts as a drop here. FAILURE_BAD_QUALITY and FAILURE_DOWNGRADE do
         * not.
         */
        public final boolean isCallDrop() {
            switch (this) {
                case FAILURE_TOO_SHORT:
                case FAILURE_DROP_SERVICE:
                case FAILURE_DROP_QUALITY:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * A null cause maps to -1, which no constant uses.
         */
        public static int toInt(ReleaseCause c) {
            return c != null ? c.toInt() : -1;
        }

        /**
         * Returns null for any code without a matching constant.
         */
        public static ReleaseCause fromInt(int code) {
            for(ReleaseCause c : values()) {
                if(c.toInt() == code) {
                    return c;
                }
            }
            return null;
        }
    }

    /**
     * The following enum indicates the type of feedback information.
     */
    public static enum FeedbackCause {
        /**
         * When no network is found upon loss of coverage
         */
        NETWORK_NO_COVERAGE(1),
        /**
         * Used when a call is made, but not accessed
         */
        CALL_NO_ACCESS(2),
        /**
         * Instant feedback from the user about the quality of a recent or ongoing call
         */
        CALL_BAD_QUALITY(3),
        /**
         * Used when an ongoing call drops due to several reasons
         */
        CALL_DROPPED(4),
        /**
         * Used when IP connectivity is not working
         */
        DATA_NO_ACCESS(5),
        /**
         * Used when accessing some web page or else, but with poor performance
         */
        DATA_SLOW_CONNECTION(6),
        /**
         * Used when connection switches frequently from one technology to another
         */
        DATA_UNSTABLE_CONNECTION(7),
        /**
         * Used when checking for ping latency is necessary
         */
        MEAS_PING_TIME(1000),
        /**
         * Used when checking for average download bandwidth is necessary
         */
        MEAS_DOWNLOAD(1001),
        /**
         * Used when checking for average upload bandwidth is necessary
         */
        MEAS_UPLOAD(1002);

        /**
         * Codes 1 to 7 are feedback causes, and 1000 and up are measurement requests.
         */
        private final int code;

        FeedbackCause(int code) {
            this.code = code;
        }

        public final int toInt() {
            return code;
        }

        /**
         * A null cause maps to -1, which no constant uses.
         */
        public static int toInt(FeedbackCause c) {
            return c != null ? c.toInt() : -1;
        }

        /**
         * Returns null for any code without a matching constant. ObletiaFeedback relies on this for
         * its default cause.
         */
        public static FeedbackCause fromInt(int code) {
            for(FeedbackCause c : values()) {
                if(c.toInt() == code) {
                    return c;
                }
            }
            return null;
        }

        /**
         * A null release cause throws NullPointerException at the switch. NORMAL has no feedback
         * equivalent and returns null.
         */
        public static FeedbackCause fromReleaseCause(ReleaseCause release) {
            switch(release) {
                case FAILURE_TOO_SHORT:
                    return CALL_NO_ACCESS;
                case FAILURE_DROP_SERVICE:
                case FAILURE_DROP_QUALITY:
                    return CALL_DROPPED;
                case FAILURE_BAD_QUALITY:
                case FAILURE_DOWNGRADE:
                    return CALL_BAD_QUALITY;
                default:
                    return null;
            }
        }
    }
}
