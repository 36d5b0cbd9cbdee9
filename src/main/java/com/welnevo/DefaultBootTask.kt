package com.welnevo

/** Alarms do not survive a reboot: arms the pipeline again when consent and a secret are stored. */
class DefaultBootTask : BootTask {
    override fun onBoot() {
        val voyager = SdkVoyager
        val secret = voyager.keyValueRepository().keyValueStore.getString("sdk_secret", null)
        if (secret != null && voyager.consentRepository().keyValueStore.getBoolean("gdpr_consent_given")) {
            ConsentGate.initialize(voyager.context(), secret)
        }
    }
}
