package com.raltatia.sdk.current.common.configurations;

/**
 * Marks settings that are read again from scratch whenever the config is reloaded.
 */
public interface Resettable {
}
