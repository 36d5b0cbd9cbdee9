/*
 * Declares the single key name used for a work tag value.
 */
package io.vallelin.common.work

const val workTagKey = "workTag"
