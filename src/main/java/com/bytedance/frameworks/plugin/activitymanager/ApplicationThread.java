/*
 * Concrete binder object for the application-thread interface, adding nothing to the stub.
 */
package com.bytedance.frameworks.plugin.activitymanager;

public class ApplicationThread extends IApplicationThread.ApplicationThreadStub{
}
