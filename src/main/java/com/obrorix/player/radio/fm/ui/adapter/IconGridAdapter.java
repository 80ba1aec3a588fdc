/*
 * Feeds a list of PlaylistIcon objects to an adapter view, drawing each icon into the ImageView of
 * a newly inflated or reused cell.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.ui.component.PlaylistIcon;

import java.util.List;

// a grid of playlist icons
public class IconGridAdapter extends ArrayAdapter<PlaylistIcon> {

    /**
     * This is the same list handed to super; getView reads it directly by position.
     */
    private List<PlaylistIcon> icons;
    private Playlist playlist;

    public IconGridAdapter(@NonNull Context context, List<PlaylistIcon> icons, Playlist playlist) {
        super(context, R.layout.dialog_icon_grid_cell, icons);
        this.icons = icons;
        this.playlist = playlist;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell keeps its inflated layout, and only the icon is applied again.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.dialog_icon_grid_cell, null);
        }

        PlaylistIcon icon = icons.get(position);
        ImageView imageView = convertView.findViewById(R.id.icon);
        // applyTo draws the icon into the cell's ImageView, replacing whatever a reused cell
        // showed before.
        icon.applyTo(imageView);

        return convertView;
    }

}
