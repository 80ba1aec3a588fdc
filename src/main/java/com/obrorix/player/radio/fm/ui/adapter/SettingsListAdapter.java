/*
 * Feeds a ListView with one row per settings item, showing its icon and title from a fixed list,
 * and tracks a single activated position that getView applies to each row as it is bound.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.ui.settings.SettingsListFragment;

import java.util.List;

/**
 * Rows of the settings list: an icon and a title per section. The activated row (split screen
 * only) is drawn in the activated state; -1 means none.
 */
public class SettingsListAdapter extends BaseAdapter {

    private final List<SettingsListFragment.SettingsItem> items;
    private final LayoutInflater inflater;
    private int activated = -1;

    public SettingsListAdapter(Context context, List<SettingsListFragment.SettingsItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the position; rows already on screen change their state when they are next built
     * through getView, e.g. after notifyDataSetChanged.
     */
    public void setActivated(int position) {
        activated = position;
    }

    public int getActivated() {
        return activated;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SettingsListFragment.SettingsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are list positions, so they stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.settings_list_item, parent, false);
        SettingsListFragment.SettingsItem item = items.get(position);

        ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.getIconResId());
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        // Set to true or false on every bind so a recycled row drops an earlier activation; with
        // -1 no row matches, since positions start at 0.
        view.setActivated(position == activated);

        return view;
    }
}
