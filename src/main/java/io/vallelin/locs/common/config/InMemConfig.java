package io.vallelin.locs.common.config;

import android.support.annotation.RestrictTo;

import java.io.Serializable;

/**
 * The "inMemConfig" part of {@link DroidConfig}; nothing in the SDK reads a value of it yet.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class InMemConfig implements Serializable {
}
