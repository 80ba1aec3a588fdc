/*
 * Drives playback on a cast receiver through a remote media client taken from the current cast
 * session, behind the same Player interface as the on-device player. setPlaylistItem and
 * setEpisode must come before play or seekTo, because loading builds its metadata from both and
 * tags the receiver's media with the episode UUID as custom JSON. Pause, seek, position and
 * duration calls reach the receiver only while isConnected holds. Status events arrive through
 * CastStatusListener and are mapped onto playerState and the PlayerListener.
 */
package com.obrorix.player.radio.fm.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import au.com.cytera.util.StringUtils;
import com.braledor.android.gms.cast.MediaInfo;
import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.WakeLockHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class CastPlayer implements Player {

    /**
     * Taken from the session that is current at construction; the no-arg constructor leaves this
     * and context null, so every method that touches them needs the Context constructor.
     */
    private com.braledor.android.gms.cast.framework.media.e remoteMediaClient;
    private Episode episode;
    private String episodeUuid;
    private Context context;
    private CastStatusListener remoteCallback;
    private boolean sessionStarted;
    private PlayerListener listener;
    /**
     * UUID read back from the custom data of the media the receiver currently holds; refreshed on
     * status callbacks and compared with currentUuid.
     */
    private String castUuid;
    /**
     * UUID this player last asked the receiver to load, set only in loadEpisode.
     */
    private String currentUuid;
    /**
     * Holds {"EPISODE_UUID": uuid}; it is rebuilt on each setEpisode and sent with every load, so
     * extractEpisodeUuid can later tell whose media the receiver holds.
     */
    private JSONObject mediaInfoJson;
    /**
     * Is 6 from play until the receiver reports a status, 3 after a playing status, 2 after paused
     * and 1 after release; 0 (the initial value) and 1 both make isConnected false.
     */
    private int playerState;
    private Podcast2 playlistItem;

    public CastPlayer() {
    }

    public CastPlayer(Context context) {
        // Holds the application context rather than the caller's, since the player keeps it for
        // the life of the object.
        this.context = context.getApplicationContext();
        remoteMediaClient = com.braledor.android.gms.cast.framework.b_2.a(this.context).b().b().a();
        remoteCallback = new CastStatusListener();
    }

    @Override
    public void setPosition(int positionMs) {
    }

    @Override
    public void play(int positionMs) {
        // Marking state 6 first makes isBuffering true until the receiver reports back.
        playerState = 6;
        loadEpisode(episode.getUuid(), positionMs, true);
    }

    @Override
    public void pause() {
        if (isConnected()) {
            remoteMediaClient.b();
        }
    }

    @Override
    public void release() {
        // State 1 blocks every connected call; clearing sessionStarted lets registerCallback
        // attach remoteCallback again after the next load result.
        playerState = 1;
        sessionStarted = false;
        remoteMediaClient.b(remoteCallback);
    }

    @Override
    public boolean isPlaying() {
        return isConnected() && remoteMediaClient.l();
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    public boolean hasNetwork() {
        return true;
    }

    @Override
    public boolean isBuffering() {
        return playerState == 6;
    }

    @Override
    public boolean appliesAudioEffects() {
        return false;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public int getPosition() {
        // Returns -1 rather than 0 when disconnected or when the receiver reports 0, so callers
        // can tell "no position" from a real one.
        int currentTimeMs = -1;
        if (isConnected()) {
            int streamPositionMs = (int)remoteMediaClient.e();
            if (streamPositionMs > 0) {
                // As a side effect, records the receiver's duration on the episode if it is not
                // yet known.
                saveProgress();
                currentTimeMs = streamPositionMs;
            }
        }
        return currentTimeMs;
    }

    private boolean isConnected() {
        // For example, if this player loaded episode A but the receiver now holds B, castUuid is B
        // and currentUuid is A, so all receiver commands are skipped.
        return hasCastSession()
                && remoteMediaClient.r()
                && TextUtils.equals(currentUuid, castUuid)
                && playerState != 0
                && playerState != 1;
    }

    @Override
    public int getDuration() {
        if (!isConnected()) {
            return 0;
        }
        return (int)remoteMediaClient.f();
    }

    @Override
    public int getBufferedPosition() {
        return 0;
    }

    @Override
    public void seekTo(int desiredPositionMs) {
        if (isConnected()) {
            remoteMediaClient.a(desiredPositionMs);
        } else {
            // When not connected, reloads currentUuid with autoplay; if the receiver already
            // reports that UUID, loadEpisode takes the resume branch, which passes no position.
            loadEpisode(currentUuid, desiredPositionMs, true);
        }
    }

    @Override
    public void setMediaListener(AudioEffectSettings newSettings) {

    }

    @Override
    public void setVolume(float newVolume) {

    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPlayerName() {
        return "Cast";
    }

    @Override
    public void setPlaylistItem(Podcast2 playlistItem) {
        this.playlistItem = playlistItem;
    }

    @Override
    public void setEpisode(Episode episode) {
        this.episode = episode;
        episodeUuid = episode.getDownloadUrl();
        // Rebuilding the JSON now ensures the next load tags the receiver media with this
        // episode's UUID.
        buildMetadataJson();
    }

    @Override
    public String getEpisodeUuid() {
        return episode == null ? null : episode.getUuid();
    }

    @Override
    public void setLockManager(WakeLockHolder WakeLockHolder) {
    }

    @Override
    public String getStreamUrl() {
        return null;
    }

    private boolean hasCastSession() {
        com.braledor.android.gms.cast.framework.d session = com.braledor.android.gms.cast.framework.b_2.a(context).b().b();
        return session != null && session.e();
    }

    private void registerCallback() {
        // sessionStarted makes repeated load results hand remoteCallback to the client only once
        // until release resets it.
        if (!sessionStarted && remoteMediaClient != null) {
            sessionStarted = true;
            remoteMediaClient.a(remoteCallback);
        }
    }

    /**
     * The episode parameter is a UUID and shadows the field. A matching castUuid with autoPlay
     * only calls c() on the client; any other case records currentUuid and sends fresh MediaInfo
     * whose result reaches onStatusUpdated through CastResultCallback.
     */
    private void loadEpisode(final String episode, int timeMs, boolean autoPlay) {
        if (episode.equals(castUuid) && autoPlay) {
            // resume playing episode if we are already on that episode
            remoteMediaClient.c();
        } else {
            currentUuid = episode;
            MediaInfo mediaInfo = buildMediaInfo();
            remoteMediaClient.a(mediaInfo, autoPlay, timeMs, mediaInfoJson).a(CastResultCallback.of(this));
        }
    }

    /**
     * Runs when a load request completes, so status events are observed only after the first load.
     */
    void onStatusUpdated(com.braledor.android.gms.cast.framework.media.e.b_2 result) {
        registerCallback();
    }

    private MediaInfo buildMediaInfo() {
        // Metadata type 1 is chosen for video episodes and 3 otherwise; the title drops the
        // podcast-title prefix, while subtitle and album title both carry the podcast title.
        com.braledor.android.gms.cast.h movieMetadata = new com.braledor.android.gms.cast.h(episode.isVideo() ? 1 : 3);
        movieMetadata.a("com.braledor.android.gms.cast.metadata.TITLE", episode.getTitleWithoutPrefix(playlistItem.getTitle()));
        movieMetadata.a("com.braledor.android.gms.cast.metadata.SUBTITLE", playlistItem.getTitle());
        movieMetadata.a("com.braledor.android.gms.cast.metadata.ALBUM_ARTIST", playlistItem.getAuthor());
        movieMetadata.a("com.braledor.android.gms.cast.metadata.ALBUM_TITLE", playlistItem.getTitle());

        if (StringUtils.isNotBlank(playlistItem.getImageUrl())) {
            // The image is added only when the podcast has a non-blank image URL, and it is
            // requested at size 420.
            String imageUrl = playlistItem.getSizedImageUrl(420);
            movieMetadata.a(new com.braledor.android.gms.common.images.WebImage(Uri.parse(imageUrl)));
        }

        // Content is the download URL with the episode's file type, stream type 1, the metadata
        // above and the same custom JSON used as load data.
        return new MediaInfo.a_2(episode.getDownloadUrl())
                .a(episode.getFileType())
                .a(1)
                .a(movieMetadata)
                .a(mediaInfoJson)
                .a();
    }

    private void buildMetadataJson() {
        mediaInfoJson = new JSONObject();
        try {
            mediaInfoJson.put("EPISODE_UUID", episode.getUuid());
        } catch (JSONException e) {
            // On failure, the object stays empty and the receiver media carries no UUID.
            timber.log.Timber.e(e);
        }
    }

    private void updateUuid() {
        castUuid = extractEpisodeUuid(remoteMediaClient);
    }

    /**
     * Returns null when there is no media info, no custom data or no EPISODE_UUID key, and also
     * when reading the key fails.
     */
    private String extractEpisodeUuid(final com.braledor.android.gms.cast.framework.media.e mediaClient) {
        String episodeUuid = null;
        try {
            MediaInfo mediaInfo = mediaClient.h();
            if (mediaInfo != null) {
                JSONObject customData = mediaInfo.h();
                if (customData != null && customData.has("EPISODE_UUID")) {
                    episodeUuid = customData.getString("EPISODE_UUID");
                }
            }
        } catch (JSONException e) {
            timber.log.Timber.e(e, "Exception processing update metadata");
        }
        return episodeUuid;
    }

    private void onRemoteStatusChanged() {
        // Maps receiver codes to listener calls: 1 with reason 1 gives onBuffered, 2 gives
        // onPlaying, 3 gives onPaused, and 4 gives onBufferingChanged. If a status of 2 arrives
        // for another episode's UUID, it is forced to 3 and reported as paused.
        int status = remoteMediaClient.i();
        int reason = remoteMediaClient.j();
        String episodeUuid = extractEpisodeUuid(remoteMediaClient);
        // another episode loaded on the receiver is handled as paused
        if (!TextUtils.equals(currentUuid, episodeUuid)) {
            status = 3;
        }
        switch (status) {
            case 1:
                if (reason == 1) {
                    if (listener != null) {
                        listener.onBuffered();
                    }
                }
                break;

            case 2:
                playerState = 3;
                // Refreshing castUuid here keeps isConnected in step with the media the receiver
                // now reports.
                updateUuid();
                if (listener != null) {
                    listener.onPlaying();
                }
                break;

            case 3:
                playerState = 2;
                updateUuid();
                if (listener != null) {
                    listener.onPaused();
                }
                break;

            case 4:
                playerState = 6;
                if (listener != null) {
                    listener.onBufferingChanged();
                }
                break;

            default:
                break;
        }
    }

    /**
     * a() refreshes castUuid and b() runs the status mapping; the remaining callbacks do nothing.
     */
    private class CastStatusListener implements com.braledor.android.gms.cast.framework.media.e.a_2 {
        @Override
        public void a() {
            updateUuid();
        }

        @Override
        public void b() {
            onRemoteStatusChanged();
        }

        @Override
        public void c() {

        }

        @Override
        public void d() {

        }

        @Override
        public void e() {

        }

        @Override
        public void f() {

        }
    }

    private void saveProgress() {
        // A null duration or one of 0 ms counts as unknown; a positive receiver duration, for
        // example 1800000, is then stored and onBuffering fired.
        if (!((episode.getDuration() != null) && (episode.getDurationMillis() > 0))) {
            // only save the duration if the episode length is not known
            int duration = getDuration();
            if (duration > 0) {
                listener.onBuffering();
                episode.setDurationMillis(duration);
            }
        }
    }
}
