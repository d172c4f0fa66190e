/*
 * Lists the countdown view's activeItems, one row per running trial, in the same plugin_item_cd
 * layout as CooldownAdapter but with the cooldown field hidden and the trial-time field shown.
 */
package com.lantevik.plugin.center;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantevik.plugin.ResourceStrings;
import com.lantevik.plugin.fgol.cn.R;

class TrialAdapter extends BaseAdapter {

	final CountdownView view;

	TrialAdapter(CountdownView countdownView) {
		this.view = countdownView;
	}

	@Override
	public int getCount() {
		// The live list is read on every call, so changes to activeItems need notifyDataSetChanged
		// to show.
		return this.view.activeItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.view.activeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.view.getContext()).inflate(R.layout.plugin_item_cd, null);
		}

		Commodity commodity = (Commodity) getItem(position);
		((TextView) convertView.findViewById(R.id.cd_name)).setText(commodity.getTitle());
		// Both fields are set on every bind because recycled rows may last have been bound by
		// CooldownAdapter's layout use.
		convertView.findViewById(R.id.cooldown_time).setVisibility(View.GONE);
		// Zero seconds left shows the finished text. Any other value shows mm:ss followed by the
		// trial suffix.
		convertView.findViewById(R.id.cd_time).setVisibility(View.VISIBLE);
		((TextView) convertView.findViewById(R.id.cd_time)).setText(commodity.getRemainingSeconds() == 0
				? ResourceStrings.getString(R.string.cd_time_over)
				: commodity.getRemainingText() + ResourceStrings.getString(R.string.cd_time_suffix));
		return convertView;
	}
}
