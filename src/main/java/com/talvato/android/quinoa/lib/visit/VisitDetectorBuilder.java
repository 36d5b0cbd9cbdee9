package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.QuinoaContext;

public final class VisitDetectorBuilder {

    private VisitDetectorBuilder() {
    }

    public static VisitDetector build(QuinoaContext quinoaContext) {
        return new VisitDetector(quinoaContext);
    }
}
