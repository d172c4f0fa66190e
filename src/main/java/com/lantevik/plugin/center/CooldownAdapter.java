/*
 * Lists the countdown view's cooldownItems, one row per commodity, in the shared plugin_item_cd
 * layout with the trial-time field hidden and the cooldown field shown.
 */
package com.lantevik.plugin.center;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantevik.plugin.ResourceStrings;
import com.lantevik.plugin.fgol.cn.R;

class CooldownAdapter extends BaseAdapter {

	final CountdownView view;

	CooldownAdapter(CountdownView countdownView) {
		this.view = countdownView;
	}

	@Override
	public int getCount() {
		// The live list is read on every call, so the list must be followed by
		// notifyDataSetChanged after cooldownItems changes.
		return this.view.cooldownItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.view.cooldownItems.get(position);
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
		// The row layout is shared with TrialAdapter, so both fields' visibility is set on every
		// bind, and a recycled row cannot keep the other mode's state.
		convertView.findViewById(R.id.cd_time).setVisibility(View.GONE);
		// Zero seconds left shows the finished text. Any other value shows mm:ss followed by the
		// cooldown suffix.
		convertView.findViewById(R.id.cooldown_time).setVisibility(View.VISIBLE);
		((TextView) convertView.findViewById(R.id.cooldown_time)).setText(commodity.getCooldownLeft() == 0
				? ResourceStrings.getString(R.string.cd_time_over)
				: commodity.getCooldownText() + ResourceStrings.getString(R.string.cooldown_time_suffix));
		return convertView;
	}
}
