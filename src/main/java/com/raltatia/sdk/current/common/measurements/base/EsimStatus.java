package com.raltatia.sdk.current.common.measurements.base;

/**
 * The eSIM state of the device as a measurement reports it.
 */
public interface EsimStatus {
}
