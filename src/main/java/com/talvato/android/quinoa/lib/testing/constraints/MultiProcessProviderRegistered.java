package com.talvato.android.quinoa.lib.testing.constraints;

import android.content.Context;

/** The SDK's preferences provider is declared in the app's manifest. */
public class MultiProcessProviderRegistered implements TestingConstraint {

    static final String AUTHORITY_SUFFIX = ".provider.quinoapreferences";

    private final Context context;

    public MultiProcessProviderRegistered(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSatisfied() {
        return context.getPackageManager().resolveContentProvider(context.getPackageName() + AUTHORITY_SUFFIX, 0) != null;
    }

    @Override
    public String getErrorMessage() {
        return "The provider " + context.getPackageName() + AUTHORITY_SUFFIX + " is not declared in the manifest.";
    }
}
