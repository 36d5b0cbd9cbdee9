/*
 * Stand-in (README, "Stand-ins") for Anko's async helpers (org.jetbrains.anko, not served by a registry):
 * the receiver that doAsync's task runs with, held weakly.
 */
package org.jetbrains.anko

import java.lang.ref.WeakReference

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)
