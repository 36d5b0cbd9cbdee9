package com.talvato.android.quinoa.lib.users.external;

public class InvalidThirdPartyUserIdException extends RuntimeException {
    public InvalidThirdPartyUserIdException(String message) {
        super(message);
    }
}
