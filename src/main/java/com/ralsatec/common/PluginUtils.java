/*
 * Default PluginBase whose node and status types are the shared ones, so each adapter returns its
 * argument unchanged.
 */
package com.ralsatec.common;

import com.ralsatec.listener.IPluginListener;

public class PluginUtils extends PluginBase<PluginNode, PluginStatus, IPluginListener> {

    private static PluginBase sInstance;

    /**
     * Can replace the singleton with another PluginBase subclass. getInstance creates a
     * PluginUtils lazily only when no instance has been set.
     */
    public synchronized static void setInstance(PluginBase instance) {
        PluginUtils.sInstance = instance;
    }

    public synchronized static PluginBase getInstance() {
        if (PluginUtils.sInstance == null) {
            PluginUtils.sInstance = new PluginUtils();
        }

        return PluginUtils.sInstance;
    }

    @Override
    public PluginStatus adapterPluginStatus(PluginStatus status) {
        return status;
    }

    @Override
    public PluginNode adapterPluginNode(PluginNode node) {
        return node;
    }

}
