package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

public interface IBuildContinuousComponents {
    IControlContinuousEventProducer build(QuinoaContext context, AppContext appContext,
                                          ConfigProvider configProvider, ConfigSection configSection);
}
