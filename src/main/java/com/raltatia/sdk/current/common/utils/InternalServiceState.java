package com.raltatia.sdk.current.common.utils;

import java.util.Objects;

/**
 * The service state that ServiceStateDetector tracks: the ServiceState state and, for 5G, the
 * three fields of the chosen extractor.
 */
public class InternalServiceState {
    public final int state;
    public final Integer firstField;
    public final Integer secondField;
    public final Integer thirdField;

    public InternalServiceState(int state) {
        this(state, null, null, null);
    }

    public InternalServiceState(int state, Integer firstField, Integer secondField, Integer thirdField) {
        this.state = state;
        this.firstField = firstField;
        this.secondField = secondField;
        this.thirdField = thirdField;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InternalServiceState)) {
            return false;
        }
        InternalServiceState other = (InternalServiceState) o;
        return state == other.state && Objects.equals(firstField, other.firstField)
                && Objects.equals(secondField, other.secondField) && Objects.equals(thirdField, other.thirdField);
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, firstField, secondField, thirdField);
    }

    @Override
    public String toString() {
        return "InternalServiceState{state=" + state + ", first=" + firstField + ", second=" + secondField
                + ", third=" + thirdField + '}';
    }
}
