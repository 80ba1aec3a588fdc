/*
 * Turns a tap on a dialog item into a call to AddToDialogs.handleItemClick, passing along the
 * stores, download service, playback controller, context and completion callback captured when the
 * listener was built. The constructor is private, so create is the only way to get one; onClick
 * then forwards those values, plus the dialog and the tapped index, unchanged.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.content.Context;
import android.content.DialogInterface;

import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;

import java.util.List;

final class ActionDialogClickListener implements DialogInterface.OnClickListener
{

	/**
	 * A raw List handed through as is; handleItemClick decides what its elements are and how they
	 * relate to the clicked index.
	 */
	private final List items;
	private final EpisodeStore manager;
	private final DownloadServiceManager service;
	private final Context context;
	private final Playlist dataStore;
	private final PlaybackController player;
	private final Runnable onComplete;
	private final PodcastStore playbackManager;
	
	private ActionDialogClickListener(List items, EpisodeStore manager, DownloadServiceManager service, Context context, Playlist dataStore, PlaybackController player, Runnable onComplete, PodcastStore playbackManager)
	{
		this.items = items;
		this.manager = manager;
		this.service = service;
		this.context = context;
		this.dataStore = dataStore;
		this.player = player;
		this.onComplete = onComplete;
		this.playbackManager = playbackManager;
	}
	
	/**
	 * Returns the interface type, so callers never depend on this package-private class.
	 */
	public static DialogInterface.OnClickListener create(List items, EpisodeStore manager, DownloadServiceManager service, Context context, Playlist dataStore, PlaybackController player, Runnable onComplete, PodcastStore playbackManager)
	{
		return new ActionDialogClickListener(items, manager, service, context, dataStore, player, onComplete, playbackManager);
	}
	
	@Override
	public void onClick(DialogInterface di, int i)
	{
		// The index comes straight from the dialog and is not checked against items here; any
		// bounds handling is left to handleItemClick.
		AddToDialogs.handleItemClick(items, manager, service, context, dataStore, player, onComplete, playbackManager, di, i);
	}
}
