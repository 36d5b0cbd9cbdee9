/*
 * Abstract database type whose implementations must supply the MonitorDao accessor.
 */
package org.torvodor.monitor.monitordatabase;

import unnamed.BaseDatabase;
import unnamed.MonitorDao;

public abstract class MonitorDatabase extends BaseDatabase {

    public abstract MonitorDao getMonitorDao();

}
