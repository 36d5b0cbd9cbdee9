package com.raltatia.sdk.current.common.permissions;

public interface CommonPermissions {
    boolean hasPhoneStatePermission();
}
