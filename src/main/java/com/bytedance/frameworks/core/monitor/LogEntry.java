/*
 * One monitor log held as a type string and a value string; FlushWorker passes both to
 * MonitorHost.insertLog.
 */
package com.bytedance.frameworks.core.monitor;

/**
 * Monitor model.
 */
public class LogEntry {
    public String logType;
    public String logValue;

    public LogEntry(String type, String value) {
        logType = type;
        logValue = value;
    }
}
