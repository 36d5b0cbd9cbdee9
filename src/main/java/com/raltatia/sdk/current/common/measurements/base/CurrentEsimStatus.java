/*
 * Declares an EsimStatus implementation that adds no fields or methods of its own.
 */
package com.raltatia.sdk.current.common.measurements.base;

public class CurrentEsimStatus implements EsimStatus {
}
