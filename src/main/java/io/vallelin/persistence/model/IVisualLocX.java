package io.vallelin.persistence.model;

/**
 * A location as shown on the visual (debug) map.
 */
public interface IVisualLocX {

    int getId();

    Double getLat();

    Double getLng();

    Long getCapt_at();

    Long getLoc_at();
}
