package com.zalrobex.weplansdk

/**
 * Properties that every analytics event (event properties) and the user profile (profile
 * properties) carry.
 */
class EventsRepository internal constructor() {
    private val eventProperties = Properties<EventProperty>()
    private val profileProperties = Properties<ProfileProperty>()

    @Synchronized
    fun updateEventProperties(block: (Properties<EventProperty>) -> Unit) = block(eventProperties)

    @Synchronized
    fun updateProfileProperties(block: (Properties<ProfileProperty>) -> Unit) = block(profileProperties)

    fun eventProperties(): Map<EventProperty, String> = eventProperties.all()

    fun profileProperties(): Map<ProfileProperty, String> = profileProperties.all()
}
