/*
 * Lists the entry's goodsList as rows of icon, title and switch, and serves as every row's click
 * listener. A row is inflated only when no recycled view is passed in, but its tag and contents
 * are set on every bind. A click first asks entry.purchase. The switch flips and applyCheat runs
 * only when purchase returns true.
 */
package com.lantevik.plugin.center;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevik.plugin.fgol.cn.R;

class CheatAdapter extends BaseAdapter implements View.OnClickListener {

	final PluginEntry entry;

	CheatAdapter(PluginEntry pluginEntry) {
		this.entry = pluginEntry;
	}

	@Override
	public int getCount() {
		return this.entry.goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.entry.goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since getItem reads goodsList by position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.plugin_item_cheat, null);
			// The listener is set once per inflated view, because recycled views keep it.
			convertView.setOnClickListener(this);
		}

		Commodity commodity = (Commodity) getItem(position);
		// The tag is reset on every bind so that a recycled row's click acts on the cheat it now
		// shows, not on the one it was inflated for.
		convertView.setTag(commodity);
		((ImageView) convertView.findViewById(R.id.cheat_icon)).setImageResource(commodity.getIcon());
		((TextView) convertView.findViewById(R.id.cheat_name)).setText(commodity.getTitle());
		((CheckBox) convertView.findViewById(R.id.cheat_switch)).setChecked(commodity.isReady());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Commodity commodity = (Commodity) v.getTag();
		// Owned, or in its trial: the cheat switches. Otherwise purchase() has already started a
		// trial, opened the purchase dialog or shown the error.
		if (this.entry.purchase(commodity)) {
			commodity.setReady(!commodity.isReady());
			this.entry.applyCheat(commodity);
		}
	}
}
