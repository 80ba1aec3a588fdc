/*
 * Adapts a list of playlists for a drag-sortable navigation list and inserts two extra rows: an
 * add-filter row right after the non-manual playlists, and a header row after that, with the
 * manual playlists below. recountSections works out the add row's position and whether any manual
 * playlist exists. The data observer reruns it on each change, and getCount, getItemViewType and
 * getPlaylist use that state to translate between list rows and backing-list indices. drop keeps
 * each dragged playlist inside its own section, reorders the backing list and passes the backing
 * indices to the store.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import au.com.cytera.license.UiUtils;

import com.mobeta.android.dslv.DragSortListView;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.navigation.NavigationOptionView;
import com.obrorix.player.radio.fm.ui.settings.PlaylistEditActivity;

import java.util.List;

public class PlaylistFilterAdapter extends ArrayAdapter implements DragSortListView.DropListener {

    private Context context;
    private PodcastStore playlistManager;
    private EpisodeStore episodeManager;
    private PlaybackController player;
    /**
     * Id of the highlighted playlist; null highlights no row.
     */
    private Long selectedId;
    private List<Playlist> playlists;
    private LayoutInflater inflater;
    private boolean hasSmartItems = false;
    /**
     * Row index of the add row, equal to the number of non-manual playlists; the header sits one
     * row below it.
     */
    private int addRowPosition = 0;

    /**
     * Keeps the section state in step with the data: every notifyDataSetChanged, including those
     * that remove and insert make by default, reruns recountSections.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            recountSections();
        }

        @Override
        public void onInvalidated() {
        }
    };

    @Nullable
    @Override
    public Object getItem(int position) {
        // account for sections
        return getPlaylist(position);
    }

    public PlaylistFilterAdapter(Context context,
                                 @NonNull PodcastStore playlistManager,
                                 EpisodeStore episodeManager,
                                 PlaybackController player,
                                 @LayoutRes int resource,
                                 @NonNull List<Playlist> playlists) {
        super(context, resource, playlists);
        this.context = context;
        this.playlistManager = playlistManager;
        this.episodeManager = episodeManager;
        this.player = player;
        this.playlists = playlists;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Computed before the observer is registered, so the first getCount and getItemViewType
        // calls already see the sections.
        recountSections();
        registerDataSetObserver(dataObserver);
    }

    private void recountSections() {
        // Takes the backing count from super, because getCount here includes the extra rows.
        int count = super.getCount();
        hasSmartItems = false;
        addRowPosition = 0;
        for (int i = 0; i < count; i++) {
            if (getPlaylist(i).isManual()) {
                hasSmartItems = true;
            }
            else {
                // Counts the non-manual playlists; with the backing list ordered non-manual first,
                // this total is also the add row's index. Example: three non-manual and two manual
                // playlists give addRowPosition 3.
                addRowPosition++;
            }
        }
    } // recountSections()

    @Override
    public int getViewTypeCount() {
        // Three row kinds (0 playlist, 1 add row, 2 header), so the list recycles views only
        // within a kind.
        return 3;
    }

    @Override
    public int getCount() {
        // Example: five playlists with at least one manual give 5 + 1 + 1 = 7 rows, five
        // non-manual ones give 6, and an empty list still shows the add row.
        int count = super.getCount();
        if (count != 0) {
            // row for adding a filter
            int offset = 1;
            // header row above the smart playlists
            if (hasSmartItems) {
                offset++;
            }
            count += offset;
        }
        else {
            // only the row for adding a filter
            count = 1;
        }
        return count;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only playlist rows are selectable; the add row handles its own tap through an inner
        // view.
        return getItemViewType(position) == 0;
    }

    public Playlist getPlaylist(int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            // figure out how much to offset parent indices for header rows
            int offset = 0;
            // Rows past the add row are shifted by the two extra rows. Example with addRowPosition
            // 3: row 5 maps to backing index 3, while row 2 stays 2.
            if (position > addRowPosition) {
                offset += 2;
            }
            return (Playlist) super.getItem(position - offset);
        }
        return (Playlist) super.getItem(position);
    }

    // get the playlist of a list row without checking the row's type
    public Playlist getRawItem(int position) {
        int offset = 0;
        if (position > addRowPosition) {
            offset += 2;
        }
        return (Playlist) super.getItem(position - offset);
    }

    @Override
    public int getItemViewType(int position) {
        // With addRowPosition 3, row 3 is the add row, row 4 the header, and every other row a
        // playlist.
        if (position == addRowPosition) {
            return 1;
        }
        else if (position == addRowPosition + 1) {
            return 2;
        }
        return 0;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        int type = getItemViewType(position);

        // The add row and the header are inflated anew on each call instead of reusing
        // convertView.
        if (type == 1) {
            view = inflater.inflate(R.layout.navigation_add_filter, parent, false);
            int color = UiUtils.getThemeColor(R.attr.playlistsIconColor, context);
            Drawable addIcon = UiUtils.tintDrawable(R.drawable.menu_main_addplaylist, color, context);

            ImageView newPlaylistImage = view.findViewById(R.id.new_playlist_image);
            newPlaylistImage.setImageDrawable(addIcon);
            view.findViewById(R.id.new_playlist).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNewPlaylistDialog();
                }
            });
        }
        else if (type == 2) {
           view = inflater.inflate(R.layout.playlist_list_playlist_header, parent, false);
        }
        else {
            // A recycled type-0 view is always a NavigationOptionView, since only this branch
            // creates views of that type.
            if (convertView == null) {
                view = new NavigationOptionView(parent.getContext());
            }
            else {
                view = convertView;
            }

            NavigationOptionView row = (NavigationOptionView) view;

            Playlist playlist = getPlaylist(position);

            // The unread count is worked out from the store, the episode manager and the player
            // each time a row is bound.
            int unreadCount = playlistManager.countEpisodesFor(playlist.getId(), episodeManager, player);

            playlist.getIcon().applyTo(row.getImageView());
            row.setText(playlist.getTitle());
            row.setCount(unreadCount);
            // Uses equals because the ids are boxed Long values.
            row.setSelected(selectedId != null && selectedId.equals(playlist.getId()));
            row.setTint(playlist.getIcon().getTint());
        }

        return view;
    }

    public void showNewPlaylistDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text, null, false);

        final EditText editText = view.findViewById(R.id.edit_text);
        // Adds a Done action and keeps the editor out of full-screen extract mode, so the dialog
        // stays visible while typing.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // The name is prefilled with a value from the store and fully selected, so typing replaces
        // it.
        String title = playlistManager.getSortOrderName(false);
        editText.setText(title);
        editText.selectAll();

        UiUtils.toggleKeyboard(editText);

        new AlertDialog.Builder(getContext())
                .setTitle("Filter name")
                .setView(view)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Create filter
                        Playlist playlist = playlistManager.findOrCreateFolder(editText.getText().toString(), false);
                        // After finding or creating the playlist by the typed name, opens its
                        // editor with the id under EXTRA_PLAYLIST_ID.
                        Intent intent = new Intent(getContext(), PlaylistEditActivity.class);
                        intent.putExtra("EXTRA_PLAYLIST_ID", playlist.getId());
                        getContext().startActivity(intent);
                        // Both buttons hide the keyboard that was opened for the field.
                        UiUtils.hideKeyboard(editText);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UiUtils.hideKeyboard(editText);
                    }
                }).show();

    }

    /**
     * Only stores the id; the highlight changes when rows are next bound.
     */
    public void setSelectedId(Long id) {
        selectedId = id;
    }


    @Override
    public void drop(int from, int to) {
        // find how many items above the header divider
        int aboveDividerCount = 0;
        // Counts the non-manual playlists again from the backing list rather than reading
        // addRowPosition.
        for (Playlist playlist : playlists) {
            if (!playlist.isManual()) {
                aboveDividerCount++;
            }
        }

        // the divider sits one row below the add row
        int dividerPosition = aboveDividerCount + 1;
        // A playlist from above the add row cannot leave its section: a target at or below the add
        // row becomes the last row above it. Example with three non-manual playlists: drop(0, 5)
        // becomes drop(0, 2).
        if ((from < aboveDividerCount) && (to >= aboveDividerCount)) {
            to = aboveDividerCount - 1;
        }
        // A manual playlist dragged above its section lands on the first row under the header.
        // Example with the header at row 4: drop(6, 1) becomes drop(6, 5).
        if (from > dividerPosition) {
            if (to < (dividerPosition + 1)) {
                to = dividerPosition + 1;
            }
        }
        if (from != to) {
            int fromDragSort = from;
            int toDragSort = to;
            // Turns rows past the header into backing indices, so drop(6, 5) becomes backing
            // indices 4 and 3.
            if (fromDragSort > dividerPosition) {
                // adjust for section headers
                fromDragSort -= 2;
            }
            if (toDragSort > dividerPosition) {
                toDragSort -= 2;
            }

            // Read before remove, since removal shifts the backing list.
            Playlist selectedItem = getPlaylist(from);
            remove(selectedItem);
            // Each of remove and insert notifies observers by default, so recountSections runs
            // again.
            insert(selectedItem, toDragSort);

            // The store receives backing indices, not list rows.
            playlistManager.updateFolderOrder(selectedItem, fromDragSort, toDragSort);
        }
    }
}
