package com.talvato.android.quinoa.lib;

import android.support.annotation.NonNull;

import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.SenseJobScheduler;
import com.talvato.android.quinoa.lib.permissions.PermissionChecker;
import com.talvato.android.quinoa.lib.testing.TestManager;
import com.talvato.android.quinoa.lib.users.UserDataManager;

/**
 * Builds a ServiceController; each collaborator given as null is built from quinoaContext.
 */
public final class ServiceControllerBuilder {

    private ServiceControllerBuilder() {
    }

    public static ServiceController build(@NonNull QuinoaContext quinoaContext, UserDataManager userDataManager,
                                          DeviceServices deviceServices, PermissionChecker permissionChecker,
                                          SdkManager sdkManager, SenseJobScheduler senseJobScheduler,
                                          TimeHelper timeHelper, TestManager testManager) {
        if (userDataManager == null) {
            userDataManager = new UserDataManager(quinoaContext);
        }
        if (deviceServices == null) {
            deviceServices = new DeviceServices(quinoaContext);
        }
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(new PermissionUtils(), false);
        }
        if (sdkManager == null) {
            sdkManager = new SdkManager(quinoaContext);
        }
        if (senseJobScheduler == null) {
            senseJobScheduler = SenseJobScheduler.buildForPeriodicServices(quinoaContext);
        }
        if (timeHelper == null) {
            timeHelper = new TimeHelper();
        }
        if (testManager == null) {
            testManager = new TestManager(quinoaContext);
        }
        return new ServiceController(quinoaContext, userDataManager, deviceServices, permissionChecker,
                sdkManager, senseJobScheduler, timeHelper, testManager);
    }
}
