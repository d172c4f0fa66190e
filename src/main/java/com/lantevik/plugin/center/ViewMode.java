/*
 * Values of the static PluginManagerView.showMode, which MainHandler restores the bar to.
 */
package com.lantevik.plugin.center;

enum ViewMode {
	ShowDrag, ShowPlugView
}
