/*
 * Describes one permission of an installed app: a name fixed at construction, plus an optional
 * protection level and flag set later. writeDetails emits three name/value pairs into an object
 * that the caller has opened. equals and hashCode use all three fields in a null-safe way.
 */
package com.talvato.android.quinoa.lib.components.installedapps;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.events.IWriteEventDetails;

import java.io.IOException;

/**
 * A single permission entry of an installed app.
 */
public class InstalledAppsPermissionEventDetail implements IWriteEventDetails
{
    private static final Tracer TRACER = new Tracer(InstalledAppsPermissionEventDetail.class.getSimpleName());
    private String name;
    /**
     * Boxed so that an unset protection level or flag stays null and is written as JSON null
     * rather than 0.
     */
    private Integer protectionLevel;
    private Integer flag;

    public InstalledAppsPermissionEventDetail(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Integer getProtectionLevel()
    {
        return protectionLevel;
    }

    public void setProtectionLevel(Integer protectionLevel)
    {
        this.protectionLevel = protectionLevel;
    }

    public Integer getFlag()
    {
        return flag;
    }

    public void setFlag(Integer flag)
    {
        this.flag = flag;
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

        InstalledAppsPermissionEventDetail that = (InstalledAppsPermissionEventDetail) o;

        // A null-safe comparison: two nulls count as equal, and exactly one null counts as
        // unequal.
        if (name != null ? !name.equals(that.name) : that.name != null)
        {
            return false;
        }
        if (protectionLevel != null ? !protectionLevel.equals(that.protectionLevel) : that.protectionLevel != null)
        {
            return false;
        }
        return flag != null ? flag.equals(that.flag) : that.flag == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // An unset field adds 0, so a permission with only a name hashes as 31 * 31 *
        // name.hashCode().
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (protectionLevel != null ? protectionLevel.hashCode() : 0);
        result = 31 * result + (flag != null ? flag.hashCode() : 0);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "InstalledAppsPermissionEventDetail{"
            + "name='" + name
            + '\''
            + ", protectionLevel=" + protectionLevel
            + ", flag=" + flag
            + '}';
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeDetails(JsonWriter jsonWriter)
    {
        try
        {
            // All three keys are always written, even when a value is null. The surrounding braces
            // are the caller's job.
            jsonWriter.name("name").value(name)
                .name("protection_level").value(protectionLevel)
                .name("flag").value(flag);
        }
        catch (IOException ioe)
        {
            TRACER.traceError(ioe);
        }
    }
}
