/*
 * Lets the user pick podcasts from a four-column grid, give the list a title and description, and
 * send it through ShareServer, then hands the returned share text to a system chooser. The
 * podcasts list and the selectedUuids set are owned here but shared by reference with
 * PodcastSelectAdapter. LoadPodcastsTask refills podcasts in place on every onResume, and onPause
 * cancels it. Selection is kept by uuid, so it survives reloads, and getSelectedPodcasts maps
 * uuids back to loaded podcasts when sharing. After a successful share, the next onResume finishes
 * the activity.
 */
package com.obrorix.player.radio.fm.ui.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.ShareServer;
import com.obrorix.player.radio.fm.ui.adapter.PodcastSelectAdapter;
import com.obrorix.player.radio.fm.util.TypeLogger;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SharePodcastsFragment extends Fragment implements PodcastSelectAdapter.SelectionListener, View.OnClickListener {
  private GridLayoutManager layoutManager;
  /**
   * Package-private so LoadPodcastsTask can notify it after refilling podcasts.
   */
  PodcastSelectAdapter adapter;
  private RecyclerView recyclerView;
  private View selectAllButton;
  private View selectAllTick;
  private TextView selectedCountText;
  private EditText titleEdit;
  private EditText descriptionEdit;

  private AsyncTask<String, Integer, List<Podcast2>> loadTask;

  /**
   * Set once a share id comes back; onResume then closes the screen.
   */
  private boolean shareSent;

  /**
   * Mutated in place, never reassigned, because the adapter holds this same list.
   */
  List<Podcast2> podcasts = new ArrayList();
  /**
   * Handed to the adapter by reference. Uuids of podcasts that are no longer loaded stay here
   * until cleared, and getSelectedPodcasts drops them.
   */
  private HashSet<String> selectedUuids = new HashSet();

  /**
   * Filled by SharePodcastsFragmentMembersInjector during onCreate; settings must be present
   * before onCreateView builds the adapter.
   */
  PlaylistStore playlistStore;
  ShareServer shareServer;
  Settings2 settings;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ((PocketcastsApplication) getActivity().getApplicationContext()).getComponent().inject(this);

    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_share_podcasts, container, false);
    titleEdit = (EditText)view.findViewById(R.id.edit_title);
    titleEdit.getBackground().setColorFilter(0x1f000000, PorterDuff.Mode.SRC_IN);
    descriptionEdit = (EditText)view.findViewById(R.id.edit_description);
    descriptionEdit.getBackground().setColorFilter(0x1f000000, PorterDuff.Mode.SRC_IN);

    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

    // The adapter and layout manager outlive a destroyed view, so a recreated view reattaches them
    // and keeps the same list and selection set.
    if (adapter == null) {
      adapter = new PodcastSelectAdapter(podcasts, selectedUuids, settings, getActivity(), this);
    }
    if (layoutManager == null) {
      layoutManager = new GridLayoutManager(getActivity(), 4);
    }

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);

    selectAllButton = view.findViewById(R.id.select_all_button);
    selectAllButton.setOnClickListener(this);
    selectAllTick = view.findViewById(R.id.select_all_tick);
    selectedCountText = (TextView)view.findViewById(R.id.selected_count_text);

    recyclerView.requestFocus();

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Returning from the chooser after a successful share ends the activity.
    if (shareSent) {
      // close this share podcasts activity if we've shared
      getActivity().finish();
    }
    // Reloads on each resume so that podcasts changed elsewhere appear; the task replaces the list
    // contents rather than appending to them.
    loadPodcasts();

    titleEdit.clearFocus();

    TypeLogger.printClassName(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancelling makes showPodcasts ignore results that arrive after the fragment is paused.
    if (loadTask != null) {
      loadTask.cancel(true);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.share_podcasts_menu, menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.share_podcasts) {
      shareList();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Validates the input, then shows an indeterminate progress dialog while ShareServer builds the
   * share. The title is checked before the selection, so with a blank title and nothing picked,
   * only the title message appears.
   */
  private void shareList() {
    UiUtils.hideKeyboard(titleEdit);

    String title = titleEdit.getText().toString();
    String description = descriptionEdit.getText().toString();
    final List<Podcast2> podcasts = getSelectedPodcasts();

    if (StringUtils.isBlank(title)) {
      UiUtils.showDialog(titleEdit.getContext(), "Oops unable to share", "Please enter a title for your list.", null);
      return;
    }

    if (podcasts == null || podcasts.isEmpty()) {
      UiUtils.showDialog(titleEdit.getContext(), "Oops unable to share", "Please choose at least one podcast.", null);
      return;
    }

    // Cancelling this dialog does nothing to the createShare request. Its callback still dismisses
    // the dialog, and opens the chooser or the failure dialog only while the screen is attached.
    final MaterialDialog progressDialog = new MaterialDialog.Builder(titleEdit.getContext())
        .content("Generating list...")
        .progress(true, 0)
        .cancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
          }
        })
        .show();

    // On success, the share id is sent as plain text through a chooser. The chooser needs the
    // fragment to be attached, but the dialog is dismissed and shareSent is set either way.
    shareServer.createShare(title, description, podcasts, new ShareServer.ShareCallback() {
      @Override
      public void onShareReady(String shareId) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareId);
        if (isAdded()) {
          SharePodcastsFragment.this.startActivity(Intent.createChooser(sendIntent, "Share via"));
        }

        UiUtils.dismissDialog(progressDialog);

        shareSent = true;
      }

      @Override
      public void onShareFailed() {
        UiUtils.dismissDialog(progressDialog);
        if (isAdded()) {
          UiUtils.showDialog(titleEdit.getContext(), "Oops", "Sorry unfortunately that didn't work. Please try again later.", null);
        }
      }
    });
  }

  /**
   * Rebuilds the selection as podcast objects in title order. A uuid map gives constant-time
   * lookups; a duplicate uuid in podcasts keeps the later entry, and selected uuids with no loaded
   * podcast are skipped. For example, selected {a, b, x} with a titled "Zed" and b titled "alpha"
   * gives [b, a].
   */
  private List<Podcast2> getSelectedPodcasts() {
    Map<String, Podcast2> podcastMap = new HashMap<>();
    for (Podcast2 podcast : podcasts) {
      podcastMap.put(podcast.getUuid(), podcast);
    }

    List<Podcast2> results = new ArrayList<>();
    for (String selectedUuid : selectedUuids) {
      Podcast2 podcast = podcastMap.get(selectedUuid);
      if (podcast != null) {
        results.add(podcast);
      }
    }

    Collections.sort(results, new Comparator() {
      @Override
      public int compare(Object left, Object right) {
        return compareByTitle((Podcast2) left, (Podcast2) right);
      }

      public int compareByTitle(Podcast2 podcast1, Podcast2 podcast2) {
        // Null titles sort ahead of non-null ones, and other titles compare ignoring case.
        if (podcast1.getTitle() == null) {
          return -1;
        }
        if (podcast2.getTitle() == null) {
          return 1;
        }
        return podcast1.getTitle().compareToIgnoreCase(podcast2.getTitle());
      }
    });

    return results;
  }

  private void loadPodcasts() {
    if (getActivity() == null) {
      return;
    }

    // Each call creates a new task because an AsyncTask can execute only once.
    loadTask = new LoadPodcastsTask(this);
    loadTask.execute();
  }

  /**
   * Adapter callback; the set ignores a uuid that is added twice. Editing focus and the keyboard
   * are dismissed after each pick.
   */
  @Override
  public void onPodcastSelected(Podcast2 podcast) {
    selectedUuids.add(podcast.getUuid());
    updateSelectionUi();

    titleEdit.clearFocus();
    descriptionEdit.clearFocus();
    UiUtils.hideKeyboard(titleEdit);
  }

  @Override
  public void onPodcastDeselected(Podcast2 podcast) {
    selectedUuids.remove(podcast.getUuid());
    updateSelectionUi();

    titleEdit.clearFocus();
    descriptionEdit.clearFocus();
    UiUtils.hideKeyboard(titleEdit);
  }

  /**
   * Package-private so LoadPodcastsTask can call it after a reload. The tick is on only when the
   * selected count equals the loaded count: 3 of 4 shows "3 selected" with the tick off, 4 of 4
   * turns it on, and an empty list with no selection also counts as all selected.
   */
  final void updateSelectionUi() {
    selectedCountText.setText(selectedUuids.size() + " selected");

    if (selectedUuids.size() == podcasts.size()) {
      if (!selectAllTick.isSelected()) {
        selectAllTick.setSelected(true);
      }
      selectAllButton.setContentDescription("All podcasts selected. Unselect all button.");
    }
    else {
      selectAllTick.setSelected(false);
      selectAllButton.setContentDescription("Select all podcasts button.");
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.select_all_button) {
      toggleSelectAll();
    }
  }

  /**
   * Driven by the tick's current state: when on, it clears every selection; when off, it selects
   * every loaded podcast. The whole adapter is refreshed because many cells can change at once.
   */
  private void toggleSelectAll() {
    if (selectAllTick.isSelected()) {
      selectAllTick.setSelected(false);
      selectedUuids.clear();
    }
    else {
      selectAllTick.setSelected(true);
      for (Podcast2 podcast : podcasts) {
        selectedUuids.add(podcast.getUuid());
      }
    }
    adapter.notifyDataSetChanged();
    updateSelectionUi();
  }
}
