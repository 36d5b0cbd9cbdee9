package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

/**
 * A KPI record: when it was taken and the SIMs' state at that time.
 */
public interface KpiDataPoint {
    WeplanDate getDate();

    SimConnectionStatus getSimConnectionStatus();
}
