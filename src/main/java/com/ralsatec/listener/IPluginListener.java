/*
 * The arguments arrive untyped as varargs, so each plugin must cast what it reads.
 */
package com.ralsatec.listener;

/**
 * A plugin's hook; PluginBase hands it the node's arguments.
 */
public interface IPluginListener {
    void invokePlugin(Object... obj);
}
