/*
 * A stateless static facade over AndroidValleLinImpl: each method ends in a call to the impl, and
 * JvmStatic lets Java callers use AndroidValleLin.method() directly. The lambda overloads wrap the
 * function in an anonymous callback object and pass it to the callback overload of the same name,
 * which reaches the impl. The deprecated GDPR methods fix the policy set to GDPR alone, or pass
 * none for status. They convert the newer result types with asRequestResult or asConsentResult, so
 * older StatusCallback and ConsentCallback users keep working. The object holds no fields, so any
 * enablement or callback state lives in the impl.
 */
package io.vallelin.locs.initialize

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.content.Context
import android.support.annotation.RequiresPermission
import io.vallelin.locs.gdpr.ConsentCallback
import io.vallelin.locs.gdpr.GDPRRegionCallback
import io.vallelin.locs.gdpr.GDPRRegionResult
import io.vallelin.locs.gdpr.OptPolicyCallback
import io.vallelin.locs.gdpr.OptPolicyResult
import io.vallelin.locs.gdpr.OptRequestCallback
import io.vallelin.locs.gdpr.OptRequestResult
import io.vallelin.locs.gdpr.StatusCallback
import io.vallelin.networkmodule.data.PolicyType
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

object AndroidValleLin {

    @[JvmStatic]
    fun initialize(context: Context) = AndroidValleLinImpl.initialize(context)

    @[JvmStatic]
    fun initialize(application: Application) = AndroidValleLinImpl.initialize(application)

    @[JvmStatic] @Deprecated(message = "No longer necessary to call any initialization methods from your app's Application#onCreate. If you are calling this as a result of fine location permission and/or consent being granted, please use AndroidValleLin.initialize()", level = DeprecationLevel.WARNING)
    /**
     * Initializes only when isEnabled reports true; when it is false the call returns without
     * doing anything.
     */
    fun initializeIfEnabled(context: Context) {
        if (isEnabled(context)) {
            initialize(context)
        }
    }

    @[JvmStatic] @Deprecated(message = "No longer necessary to call any initialization methods from your app's Application#onCreate. If you are calling this as a result of fine location permission and/or consent being granted, please use AndroidValleLin.initialize()", level = DeprecationLevel.WARNING)
    /**
     * Same check as the Context overload; the Application is passed to isEnabled as its Context.
     */
    fun initializeIfEnabled(application: Application) {
        if (isEnabled(application)) {
            initialize(application)
        }
    }

    @[JvmStatic]
    fun addAndroidValleLinStatusCallback(AndroidValleLinStatusCallback: AndroidValleLinStatusCallback) = AndroidValleLinImpl.addAndroidValleLinStatusCallback(AndroidValleLinStatusCallback)

    @[JvmStatic]
    fun removeAndroidValleLinStatusCallback(AndroidValleLinStatusCallback: AndroidValleLinStatusCallback) =  AndroidValleLinImpl.removeAndroidValleLinStatusCallback(AndroidValleLinStatusCallback)

    @[JvmStatic]
    fun removeAllAndroidValleLinStatusCallbacks() = AndroidValleLinImpl.removeAllAndroidValleLinStatusCallbacks()

    @[JvmStatic]
    fun isEnabled(context: Context): Boolean = AndroidValleLinImpl.isEnabled(context)

    @[JvmStatic] @Deprecated(message = "This is no longer necessary. Instead, please use AndroidValleLin.initialize() to both enable and initialize.", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("AndroidValleLin.initialize(context)"))
    fun enable(context: Context) = AndroidValleLinImpl.enable(context)

    @[JvmStatic] @Deprecated(message = "This is no longer necessary. Instead, please use AndroidValleLin.initialize() to both enable and initialize.", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("AndroidValleLin.initialize(context)"))
    /**
     * Calls initialize directly and skips enable(), so it is the same as calling
     * initialize(context).
     */
    fun enableAndInitialize(context: Context) = initialize(context)

    @[JvmStatic]
    fun deactivateAndDisable(context: Context)  = AndroidValleLinImpl.deactivateAndDisable(context)

    /**
     * AndroidValleLinImpl takes the callback before policyTypes, so the arguments are reordered here.
     */
    @[JvmStatic]
    fun requestOptOuts(context: Context, policyTypes: Set<PolicyType>, optRequestCallback: OptRequestCallback) =
        AndroidValleLinImpl.requestOptOuts(context, optRequestCallback, policyTypes)

    /**
     * The empty default lambda means the result is dropped when no action is given. Without
     * JvmOverloads, Java callers see only the full signature and must pass a function.
     */
    @[JvmStatic]
    fun requestOptOuts(context: Context, policyTypes: Set<PolicyType>, onOptRequestResultAction: (OptRequestResult) -> Unit = { }) =
        requestOptOuts(context, policyTypes, object : OptRequestCallback {
            // Forwards the result unchanged, and the call goes to the callback overload above,
            // which does the argument reordering.
            override fun onResult(optRequestResult: OptRequestResult) = onOptRequestResultAction(optRequestResult)
        })

    @[JvmStatic]
    fun requestOptIns(context: Context, policyTypes: Set<PolicyType>, optRequestCallback: OptRequestCallback) =
        AndroidValleLinImpl.requestOptIns(context, optRequestCallback, policyTypes)

    /**
     * Same wrapping pattern as requestOptOuts, ending in AndroidValleLinImpl.requestOptIns with
     * the callback placed before policyTypes.
     */
    @[JvmStatic]
    fun requestOptIns(context: Context, policyTypes: Set<PolicyType>, onOptRequestResultAction: (OptRequestResult) -> Unit = { }) =
        requestOptIns(context, policyTypes, object : OptRequestCallback {
            override fun onResult(optRequestResult: OptRequestResult) = onOptRequestResultAction(optRequestResult)
        })

    @[JvmStatic]
    fun requestOptPolicy(context: Context, optPolicyCallback: OptPolicyCallback) =
        AndroidValleLinImpl.requestOptPolicy(context, optPolicyCallback)

    /**
     * Unlike the opt request overloads, this action has no default and must be supplied.
     */
    @[JvmStatic]
    fun requestOptPolicy(context: Context, optPolicyResultAction: (OptPolicyResult) -> Unit) =
        requestOptPolicy(context, object : OptPolicyCallback {
            override fun onResult(optPolicyResult: OptPolicyResult) = optPolicyResultAction(optPolicyResult)
        })

    @[JvmStatic] @Deprecated(message = "Please use AndroidValleLin.requestOptOuts. It supports more than one policy type (e.g. gdpr)", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("AndroidValleLin.requestOptOuts(optRequestCallback, policies)"))
    /**
     * Sends an opt-out for a one-element set holding only PolicyType.GDPR. asRequestResult turns
     * each OptRequestResult into the shape StatusCallback.onResultStatus takes.
     */
    fun requestGDPROptOut(context: Context, statusCallback: StatusCallback) =
        AndroidValleLinImpl.requestOptOuts(context, object : OptRequestCallback {
            override fun onResult(optRequestResult: OptRequestResult) = statusCallback.onResultStatus(optRequestResult.asRequestResult())
        }, setOf(PolicyType.GDPR))

    @[JvmStatic] @Deprecated(message = "Please use AndroidValleLin.requestOptIns. It supports more than one policy type (e.g. gdpr)", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("AndroidValleLin.requestOptIns(optRequestCallback, policies)"))
    /**
     * Mirrors requestGDPROptOut but goes to requestOptIns, again with the set fixed to
     * PolicyType.GDPR.
     */
    fun requestGDPROptIn(context: Context, statusCallback: StatusCallback) =
        AndroidValleLinImpl.requestOptIns(context, object : OptRequestCallback {
            override fun onResult(optRequestResult: OptRequestResult) = statusCallback.onResultStatus(optRequestResult.asRequestResult())
        }, setOf(PolicyType.GDPR))

    @[JvmStatic] @Deprecated(message = "Please use AndroidValleLin.requestOptPolicy. It supports more than one policy type (e.g. gdpr)", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("AndroidValleLin.requestOptPolicy(statusCallback, policies)"))
    /**
     * No policy set is passed, so the impl decides which policies the OptPolicyResult covers.
     * asConsentResult adapts it for ConsentCallback.
     */
    fun requestGDPRStatus(context: Context, consentCallback: ConsentCallback) =
        AndroidValleLinImpl.requestOptPolicy(context, object : OptPolicyCallback {
            override fun onResult(optPolicyResult: OptPolicyResult) = consentCallback.onResult(optPolicyResult.asConsentResult())
        })

    /**
     * RequiresPermission is checked by lint, not at run time, so callers should hold fine or
     * coarse location before calling.
     */
    @[JvmStatic RequiresPermission(anyOf = [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION])]
    fun isCurrentlyInGDPR(context: Context, gdprRegionCallback: GDPRRegionCallback) =
        AndroidValleLinImpl.isCurrentlyInGDPR(context, gdprRegionCallback)

    @[JvmStatic RequiresPermission(anyOf = [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION])]
    /**
     * Wraps the lambda in a GDPRRegionCallback and delegates to the overload above, so the same
     * permission rule applies.
     */
    fun isCurrentlyInGDPR(context: Context, gdprRegionResultAction: (GDPRRegionResult) -> Unit) =
        isCurrentlyInGDPR(context, object : GDPRRegionCallback {
            override fun onResult(gdprRegionResult: GDPRRegionResult) = gdprRegionResultAction(gdprRegionResult)
        })

    @[JvmStatic]
    fun onRequestPermissionsResult(context: Context, permissions: Array<out String>, grantResults: IntArray) =
        AndroidValleLinImpl.onRequestPermissionsResult(context, permissions, grantResults)
}
