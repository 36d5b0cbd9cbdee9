package com.talvato.android.quinoa.lib.testing.constraints;

/** A condition a testing feature needs before it runs, with the message shown when it is not met. */
public interface TestingConstraint {

    boolean isSatisfied();

    String getErrorMessage();
}
