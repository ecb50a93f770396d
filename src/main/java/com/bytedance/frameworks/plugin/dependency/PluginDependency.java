/*
 * Empty type used for a plugin's host and plugin dependencies.
 */
package com.bytedance.frameworks.plugin.dependency;

public class PluginDependency {
}
