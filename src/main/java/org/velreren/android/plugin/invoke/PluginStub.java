package org.velreren.android.plugin.invoke;

/**
 * 占坑
 *
 */
public class PluginStub {
}
