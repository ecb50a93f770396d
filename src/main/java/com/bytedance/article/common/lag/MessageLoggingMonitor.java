/*
 * Hooks the main looper's message logging so each dispatched message arms LagStackReporter's
 * delayed stack dump and its finish disarms it; startMonitor installs the printer once, and only
 * while caton_monitor is enabled.
 */
package com.bytedance.article.common.lag;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Printer;

import com.bytedance.framwork.core.monitor.MonitorConfig;

public class MessageLoggingMonitor {
    private static volatile MessageLoggingMonitor instance;

    private static volatile boolean started = false;

    /**
     * Looper prints a ">>>>> Dispatching" line before each message and a "<<<<< Finished" line
     * after it, so matching these prefixes brackets each message's run time.
     */
    private static final Printer printer = new Printer() {
        @Override
        public void println(String x) {
            if (!TextUtils.isEmpty(x)) {
                if (x.startsWith(">>>>> Dispatching")) {
                    LagStackReporter.getInstance().scheduleDump();
                }
                if (x.startsWith("<<<<< Finished")) {
                    LagStackReporter.getInstance().cancelDump();
                }
            }
        }
    };

    public static MessageLoggingMonitor getInstance() {
        if (instance == null) {
            synchronized (MessageLoggingMonitor.class) {
                if (instance == null) {
                    instance = new MessageLoggingMonitor();
                }
            }
        }

        return instance;
    }

    private MessageLoggingMonitor() {

    }

    public void startMonitor() {
        if (started) {
            return;
        }

        // A disabled switch leaves started false, so a later call can still install the printer.
        if (!MonitorConfig.isEnabled("caton_monitor")) {
            return;
        }

        started = true;
        // Replaces any printer already set on the main looper.
        Looper.getMainLooper().setMessageLogging(printer);
    }

}
