/*
 * Lists the top-level settings sections and reports the chosen one to the host activity, which
 * must implement OnSettingsItemSelectedListener because onAttach casts it. onCreate builds nine
 * SettingsItems, each pairing an icon and title with an activity class and a fragment class,
 * reachable through createIntent or createFragment. The ARG_SPLIT_SCREEN argument chooses between
 * single-choice mode with a highlighted row and plain tapping. In split screen,
 * onSaveInstanceState saves the activated position and both onCreate and onViewCreated restore it,
 * and onCreate reports the item at that position at once.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.ui.adapter.SettingsListAdapter;

import java.util.ArrayList;
import java.util.List;

import au.com.cytera.logging.AppLog;

public class SettingsListFragment extends ListFragment {

    /**
     * Set in onAttach and cleared in onDetach, so clicks and the initial selection are reported
     * only while the fragment is attached.
     */
    private OnSettingsItemSelectedListener listener;

    /**
     * The order of the addItem calls fixes the list positions, and the saved activated position
     * refers to those positions.
     */
    private List<SettingsItem> items;
    private SettingsListAdapter adapter;
    private boolean splitScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        addItem(items, R.drawable.settings_playback, "Playback", PlaybackSettingsActivity.class, PlaybackSettingsFragment.class);
        addItem(items, R.drawable.settings_autodownload, "Auto download", AutoDownloadSettingsActivity.class, AutoDownloadSettingsFragment.class);
        addItem(items, R.drawable.settings_notifications, "Notifications", NotificationsSettingsActivity.class, NotificationsSettingsFragment.class);
        addItem(items, R.drawable.settings_appearance, "Appearance", AppearanceSettingsActivity.class, AppearanceSettingsFragment.class);
        addItem(items, R.drawable.settings_sync, "Sync", SyncSettingsActivity.class, SyncSettingsFragment.class);
        addItem(items, R.drawable.settings_storage, "Storage", StorageSettingsActivity.class, StorageSettingsFragment.class);
        addItem(items, R.drawable.settings_importexport, "Import & export", ExportSettingsActivity.class, ExportSettingsFragment.class);
        addItem(items, R.drawable.settings_stats, "Stats", StatsActivity.class, StatsFragment.class);
        addItem(items, R.drawable.settings_help, "Help & feedback", HelpActivity.class, HelpFragment.class);

        adapter = new SettingsListAdapter(getActivity(), items);
        // Throws if the fragment was created without an arguments Bundle.
        splitScreen = getArguments().getBoolean("ARG_SPLIT_SCREEN");
        // onAttach runs before onCreate, so the listener is already set here. In split screen the
        // restored position, or 0 on first start, is reported immediately. For example, after a
        // rotation with Storage activated, position 5 is restored and Storage is reported again.
        if (splitScreen && listener != null) {
            int selectedPosition = savedInstanceState != null && savedInstanceState.containsKey("activated_position") ? savedInstanceState.getInt("activated_position") : 0;
            listener.onItemSelected(items.get(selectedPosition));
            adapter.setActivated(selectedPosition);
        } else {
            // -1 means no row is activated, and onSaveInstanceState then stores nothing.
            adapter.setActivated(-1);
        }
    }

    private void addItem(List<SettingsItem> items, int icon, String title, Class activity, Class fragment) {
        items.add(new SettingsItem(icon, title, activity, fragment));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListAdapter(adapter);
        // Single-choice mode is used only in split screen, where one row stays highlighted.
        getListView().setChoiceMode(splitScreen ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        if (listener != null) {
            // The clicked position indexes items directly.
            listener.onItemSelected(items.get(position));

            if (splitScreen) {
                adapter.setActivated(position);
                // In split screen the clicked row becomes the activated one, and the list redraws
                // to move the highlight.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement the listener.
        listener = (OnSettingsItemSelectedListener)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        int activatedPosition = adapter.getActivated();
        // Only a real position is saved, so a missing key means no activation, and onCreate then
        // falls back to position 0 in split screen.
        if (activatedPosition >= 0) {
            outState.putInt("activated_position", activatedPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reapplies the saved activation once the view exists, on top of the handling in onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
            adapter.setActivated(savedInstanceState.getInt("activated_position"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnSettingsItemSelectedListener {
        void onItemSelected(SettingsItem item);
    }

    /**
     * A non-static inner class, so each item holds a reference to its enclosing
     * SettingsListFragment.
     */
    public class SettingsItem {
        private int iconResId;
        private String title;
        private Class activityClass;
        private Class fragmentClass;

        public SettingsItem(int iconResId, String title, Class activityClass, Class fragmentClass) {
            this.iconResId = iconResId;
            this.title = title;
            this.activityClass = activityClass;
            this.fragmentClass = fragmentClass;
        }
        public Intent createIntent(Context packageContext) {
            return new Intent(packageContext, activityClass);
        }
        public int getIconResId() {
            return iconResId;
        }
        public String getTitle() {
            return title;
        }
        public Class getActivityClass() {
            return activityClass;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SettingsItem)) {
                return false;
            }

            // Items compare equal when they open the same activity class; title, icon and fragment
            // class play no part.
            return activityClass.equals(((SettingsItem) obj).getActivityClass());
        }

        public Fragment createFragment() {
            Fragment fragment = null;
            try {
                // Uses the fragment class's public no-argument constructor; any reflection failure
                // is logged and null is returned, so callers must handle null.
                fragment = (Fragment)fragmentClass.getConstructor().newInstance();
            } catch (Exception e) {
                AppLog.logException(e);
            }
            return fragment;
        }
    }
}
