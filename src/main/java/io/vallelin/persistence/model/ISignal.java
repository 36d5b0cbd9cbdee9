package io.vallelin.persistence.model;

/**
 * A signal (e.g. a bluetooth device) seen during a scan run, with the location it was seen at.
 */
public interface ISignal {

    int getId();

    String getMac();

    String getName();

    String getTech();

    Integer getRssi();

    Long getLoc_at();

    Double getLat();

    Double getLng();

    Long getStart_run_time();
}
