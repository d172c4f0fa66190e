/*
 * Declares an empty interface with no methods.
 */
package com.lantevik.plugin.center;

public interface PluginListener {
}
