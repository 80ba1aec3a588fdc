package com.obrorix.player.radio.fm.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.settings.BasePodcastListActivity;

import java.util.List;

/**
 * Grid cells of the per-podcast settings lists: artwork, title and a check box tagged with the
 * podcast's uuid. The activity decides whether the box shows and whether it is ticked; a tap on the
 * cell toggles the box, and the box reports to the podcast listener.
 */
public class PodcastListAdapter extends BaseAdapter {

    private final List<Podcast2> podcasts;
    private final Settings2 settings;
    private final BasePodcastListActivity activity;
    private CompoundButton.OnCheckedChangeListener podcastListener;

    public PodcastListAdapter(List<Podcast2> podcasts, Settings2 settings, BasePodcastListActivity activity) {
        this.podcasts = podcasts;
        this.settings = settings;
        this.activity = activity;
    }

    public void setPodcastListener(CompoundButton.OnCheckedChangeListener podcastListener) {
        this.podcastListener = podcastListener;
    }

    @Override
    public int getCount() {
        return podcasts.size();
    }

    @Override
    public Podcast2 getItem(int position) {
        return podcasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.podcast_list_item, parent, false);
        Podcast2 podcast = podcasts.get(position);

        ((TextView) view.findViewById(R.id.title)).setText(podcast.getTitle());
        new ArtworkLoader(settings, activity).withPlaceholder().load(podcast).into((ImageView) view.findViewById(R.id.artwork));

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // The listener is detached while the recycled box is set, so binding reports no change.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setTag(podcast.getUuid());
        checkBox.setChecked(activity.isPodcastSelected(podcast));
        boolean visible = activity.isPodcastVisible(podcast);
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(podcastListener);
        view.setOnClickListener(visible ? v -> checkBox.toggle() : null);
        view.setClickable(visible);

        return view;
    }
}
