/*
 * Holds one installed app's package facts and writes them as JSON name/value pairs into an object
 * that the caller has already opened. The constructor takes the always-present values. Install
 * location, minimum SDK, the permission lists and the single permission string start as null and
 * are filled only through setters. writeDetails emits every key in a fixed order. Null scalars
 * become JSON null, and null lists become empty arrays. Each permission entry is wrapped in its
 * own object, because InstalledAppsPermissionEventDetail also writes only bare pairs.
 */
package com.talvato.android.quinoa.lib.components.installedapps;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.events.IWriteEventDetails;

import java.io.IOException;
import java.util.List;

/**
 * Class representing a row within the list of installed apps returned when the {@link InstalledAppsEventProducer}
 * callback is called.
 *
 */
public class InstalledAppsEventDetail implements IWriteEventDetails
{
    private static final Tracer TRACER = new Tracer(InstalledAppsEventDetail.class.getSimpleName());
    private long firstInstallTime;
    /**
     * Boxed so that it can stay null when it is never set; writeDetails then emits JSON null for
     * it.
     */
    private Integer installLocation;
    private long lastUpdateTime;
    private String packageName;
    private int versionCode;
    private String versionName;
    private String processName;
    private int targetSdkVersion;
    /**
     * Boxed for the same reason as installLocation, so an unset value is written as null rather
     * than as 0.
     */
    private Integer minSdkVersion;
    /**
     * A null list is written as [] by writeDetails, unlike the nullable scalars, which are written
     * as null.
     */
    private List<InstalledAppsPermissionEventDetail> permissions;
    /**
     * A lone permission string, separate from both lists; it is written between the two arrays.
     */
    private String permission;
    private List<InstalledAppsPermissionEventDetail> requestedPermissions;

    /**
     * Only these seven values are required; the five remaining fields are null until their setters
     * are called.
     */
    public InstalledAppsEventDetail(long firstInstallTime, long lastUpdateTime, String packageName, int versionCode, String versionName, String processName,
                                    int targetSdkVersion)
    {
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.processName = processName;
        this.targetSdkVersion = targetSdkVersion;
    }

    public long getFirstInstallTime()
    {
        return firstInstallTime;
    }

    public Integer getInstallLocation()
    {
        return installLocation;
    }

    public void setInstallLocation(Integer installLocation)
    {
        this.installLocation = installLocation;
    }

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public String getProcessName()
    {
        return processName;
    }

    public int getTargetSdkVersion()
    {
        return targetSdkVersion;
    }

    public Integer getMinSdkVersion()
    {
        return minSdkVersion;
    }

    public void setMinSdkVersion(Integer minSdkVersion)
    {
        this.minSdkVersion = minSdkVersion;
    }

    public List<InstalledAppsPermissionEventDetail> getPermissions()
    {
        return permissions;
    }

    public void setPermissions(List<InstalledAppsPermissionEventDetail> permissions)
    {
        this.permissions = permissions;
    }

    public String getPermission()
    {
        return permission;
    }

    public void setPermission(String permission)
    {
        this.permission = permission;
    }

    public List<InstalledAppsPermissionEventDetail> getRequestedPermissions()
    {
        return requestedPermissions;
    }

    public void setRequestedPermissions(List<InstalledAppsPermissionEventDetail> requestedPermissions)
    {
        this.requestedPermissions = requestedPermissions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        InstalledAppsEventDetail that = (InstalledAppsEventDetail) o;

        // The primitives are compared first. The nullable fields below use a null-safe check,
        // where two nulls count as equal and exactly one null counts as unequal.
        if (firstInstallTime != that.firstInstallTime)
        {
            return false;
        }
        if (lastUpdateTime != that.lastUpdateTime)
        {
            return false;
        }
        if (versionCode != that.versionCode)
        {
            return false;
        }
        if (targetSdkVersion != that.targetSdkVersion)
        {
            return false;
        }
        if (installLocation != null ? !installLocation.equals(that.installLocation) : that.installLocation != null)
        {
            return false;
        }
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
        {
            return false;
        }
        if (versionName != null ? !versionName.equals(that.versionName) : that.versionName != null)
        {
            return false;
        }
        if (processName != null ? !processName.equals(that.processName) : that.processName != null)
        {
            return false;
        }
        if (minSdkVersion != null ? !minSdkVersion.equals(that.minSdkVersion) : that.minSdkVersion != null)
        {
            return false;
        }
        // List.equals compares the entries in order, so the same permissions in a different order
        // make two rows unequal.
        if (permissions != null ? !permissions.equals(that.permissions) : that.permissions != null)
        {
            return false;
        }
        if (permission != null ? !permission.equals(that.permission) : that.permission != null)
        {
            return false;
        }
        return requestedPermissions != null ? requestedPermissions.equals(that.requestedPermissions) : that.requestedPermissions == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // A long is folded into an int by XOR-ing its high and low halves. For example, 4294967301
        // (2^32 + 5) XOR 1 gives 4294967300, whose low 32 bits are 4.
        int result = (int) (firstInstallTime ^ (firstInstallTime >>> 32));
        // A null field contributes 0, so two rows that equals treats as equal also hash alike.
        result = 31 * result + (installLocation != null ? installLocation.hashCode() : 0);
        result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + versionCode;
        result = 31 * result + (versionName != null ? versionName.hashCode() : 0);
        result = 31 * result + (processName != null ? processName.hashCode() : 0);
        result = 31 * result + targetSdkVersion;
        result = 31 * result + (minSdkVersion != null ? minSdkVersion.hashCode() : 0);
        result = 31 * result + (permissions != null ? permissions.hashCode() : 0);
        result = 31 * result + (permission != null ? permission.hashCode() : 0);
        result = 31 * result + (requestedPermissions != null ? requestedPermissions.hashCode() : 0);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "InstalledAppsEventDetail{"
            + "firstInstallTime=" + firstInstallTime
            + ", installLocation=" + installLocation
            + ", lastUpdateTime=" + lastUpdateTime
            + ", packageName='" + packageName
            + '\''
            + ", versionCode=" + versionCode
            + ", versionName='" + versionName
            + '\''
            + ", processName='" + processName
            + '\''
            + ", targetSdkVersion=" + targetSdkVersion
            + ", minSdkVersion=" + minSdkVersion
            + ", permissions=" + permissions
            + ", permission='" + permission
            + '\''
            + ", requestedPermissions=" + requestedPermissions
            + "}";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeDetails(JsonWriter jsonWriter)
    {
        try
        {
            // A null installLocation, minSdkVersion, packageName, versionName or processName is
            // written as JSON null by JsonWriter.value, so every key is always present.
            jsonWriter.name("first_install_time").value(firstInstallTime)
                .name("install_location").value(installLocation)
                .name("last_update_time").value(lastUpdateTime)
                .name("packagename").value(packageName)
                .name("version_code").value(versionCode)
                .name("version_name").value(versionName)
                .name("process_name").value(processName)
                .name("target_sdk_version").value(targetSdkVersion)
                .name("min_sdk_version").value(minSdkVersion);
            // The key and brackets are written even when the list is null. With permissions unset
            // and one requested entry "p", the output reads
            // "permissions":[],"permission":null,"requested_permissions":[{"name":"p","protection_level":null,"flag":null}].
            jsonWriter.name("permissions");
            jsonWriter.beginArray();
            if (permissions != null)
            {
                for (InstalledAppsPermissionEventDetail permission : permissions)
                {
                    // Each entry writes only bare pairs, so its object braces must come from here.
                    jsonWriter.beginObject();
                    permission.writeDetails(jsonWriter);
                    jsonWriter.endObject();
                }
            }
            jsonWriter.endArray();
            jsonWriter.name("permission").value(permission);
            jsonWriter.name("requested_permissions");
            jsonWriter.beginArray();
            if (requestedPermissions != null)
            {
                for (InstalledAppsPermissionEventDetail requestedPermission : requestedPermissions)
                {
                    jsonWriter.beginObject();
                    requestedPermission.writeDetails(jsonWriter);
                    jsonWriter.endObject();
                }
            }
            jsonWriter.endArray();
        }
        catch (IOException ioe)
        {
            // Only IOException is caught. A runtime exception thrown by an entry propagates to the
            // caller, leaving the arrays unclosed.
            TRACER.traceError(ioe);
        }
    }
}
