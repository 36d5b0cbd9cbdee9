package com.talvato.android.quinoa.lib.testing;

import com.talvato.android.quinoa.lib.testing.constraints.TestingConstraint;

final class TestingConstraints {

    private TestingConstraints() {
    }

    /** Throws IllegalStateException with the message of the first constraint that does not hold. */
    static void check(TestingConstraint[] constraints) {
        for (TestingConstraint constraint : constraints) {
            if (!constraint.isSatisfied()) {
                throw new IllegalStateException(constraint.getErrorMessage());
            }
        }
    }
}
