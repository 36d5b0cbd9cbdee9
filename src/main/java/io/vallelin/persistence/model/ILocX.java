package io.vallelin.persistence.model;

/**
 * A collected location: its id, position and the times it was taken (loc_at) and captured (capt_at).
 */
public interface ILocX {

    int getId();

    Double getLat();

    Double getLng();

    Long getCapt_at();

    Long getLoc_at();
}
