/*
 * Supplies the AppContext attached to general events, tagged ParentEventTypes.GENERAL, with the
 * config id fixed at construction and the user and ad details read from a UserDataManager on each
 * call.
 */
package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ParentEventTypes;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * A source for general event items
 */
class GeneralEventItemSource implements ISourceEventData {

    private final QuinoaContext quinoaContext;
    private final int configId;

    GeneralEventItemSource(QuinoaContext quinoaContext, int configId) {
        this.quinoaContext = quinoaContext;
        this.configId = configId;
    }

    @Override
    public AppContext getAppContext() {
        // A new UserDataManager per call, so no user data is held in this object between calls.
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        String appUserId = userDataManager.getUserId();
        return new AppContext.Builder(configId,
                 quinoaContext.getAppId(),
                 quinoaContext.getAppVersion(),
                 appUserId,
                 ParentEventTypes.GENERAL)
                 .setThirdPartyUserId(userDataManager.getThirdPartyUserId())
                 .setAdInfo(userDataManager.getAdUserId(), userDataManager.isLimitAdTrackingEnabled())
                 .build();
    }

    @Override
    public String getName() {
        // A fixed name, the same for every instance.
        return "GeneralEventLogger";
    }
}
