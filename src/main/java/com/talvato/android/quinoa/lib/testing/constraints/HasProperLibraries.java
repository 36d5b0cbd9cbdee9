package com.talvato.android.quinoa.lib.testing.constraints;

import com.talvato.android.quinoa.lib.LibraryChecker;

public class HasProperLibraries implements TestingConstraint {

    private final LibraryChecker libraryChecker;

    public HasProperLibraries(LibraryChecker libraryChecker) {
        this.libraryChecker = libraryChecker;
    }

    @Override
    public boolean isSatisfied() {
        return libraryChecker.gsonExists() && libraryChecker.okioExists() && libraryChecker.okHttpExists()
                && libraryChecker.gpsLocationModuleExists() && libraryChecker.gpsGcmModuleExists()
                && libraryChecker.awarenessModuleExists();
    }

    @Override
    public String getErrorMessage() {
        return "A library the SDK needs is missing (Gson, Okio, OkHttp or a Play Services module).";
    }
}
