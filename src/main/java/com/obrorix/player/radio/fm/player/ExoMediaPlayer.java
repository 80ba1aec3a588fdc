package com.obrorix.player.radio.fm.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.data.ChapterList;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.Segment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The on-device player, written over the platform MediaPlayer. A downloaded episode plays from its
 * file and any other from its URL; both are prepared asynchronously, so a start or a seek asked for
 * while preparing is applied once the player is prepared. The audio effects go through a
 * BoostedAudioRenderer, and a video episode draws on the surface a VideoView attaches.
 */
public class ExoMediaPlayer extends LocalPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Told the size of the video once the player knows it.
     */
    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BoostedAudioRenderer renderer;
    private MediaPlayer mediaPlayer;
    private String dataSource;
    private boolean prepared;
    private boolean buffering;
    private boolean playWhenReady;
    private int pendingSeekMs = -1;
    private int bufferedPercent;
    private float volume = 1.0f;
    private SurfaceHolder surfaceHolder;
    private VideoSizeListener videoSizeListener;

    public ExoMediaPlayer(Settings2 settings, Context context) {
        this.context = context.getApplicationContext();
        this.renderer = new BoostedAudioRenderer(this.context);
    }

    @Override
    public void prepareInternal() {
        String source = localPath != null ? localPath : streamUrl;
        if (mediaPlayer != null && source != null && source.equals(dataSource)) {
            return;
        }
        releaseInternal();
        dataSource = source;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(source);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // a stream buffers until it is prepared
            buffering = localPath == null;
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // reported after the current call returns, as the player reports its own errors, unless
            // this media player has been released or replaced by then
            final String message = localPath != null ? "The episode file could not be opened." : "The episode could not be streamed. Check your internet connection and try again.";
            final MediaPlayer failed = mediaPlayer;
            handler.post(() -> {
                if (mediaPlayer == failed) {
                    notifyMediaUrlChanged(message);
                }
            });
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        buffering = false;
        mp.setVolume(volume, volume);
        renderer.attach(mp);
        notifyBuffering();
        if (localPath != null) {
            ChapterList chapters = readChapters(localPath, new File(context.getCacheDir(), "chapters"));
            if (chapters != null) {
                notifyMediaError(chapters);
            }
        }
        if (pendingSeekMs >= 0) {
            mp.seekTo(pendingSeekMs);
            pendingSeekMs = -1;
        }
        if (playWhenReady) {
            mp.start();
            renderer.onStarted();
        }
        notifyBufferingChanged();
    }

    @Override
    public void startInternal() {
        playWhenReady = true;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            renderer.onStarted();
        }
    }

    @Override
    public void pauseInternal() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        renderer.onStopped();
    }

    @Override
    public void releaseInternal() {
        playWhenReady = false;
        prepared = false;
        buffering = false;
        bufferedPercent = 0;
        dataSource = null;
        renderer.release();
        if (mediaPlayer != null) {
            pendingSeekMs = -1;
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void seekInternal(int positionMs) {
        if (prepared) {
            mediaPlayer.seekTo(positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    /**
     * True once a media player exists; a seek made while it prepares is kept until it is prepared.
     */
    @Override
    public boolean canSeek() {
        return mediaPlayer != null;
    }

    /**
     * True while a stream is buffering.
     */
    @Override
    public boolean isStreamBuffering() {
        return buffering;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playWhenReady = false;
        renderer.onStopped();
        notifyReady();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playWhenReady = false;
        renderer.onStopped();
        String message;
        if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            message = "The episode could not be loaded. Check your internet connection and try again.";
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            message = "The episode's file format isn't supported.";
        } else {
            message = "The episode could not be played (error " + what + ", " + extra + ").";
        }
        notifyMediaUrlChanged(message);
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        onSeekComplete(mp.getCurrentPosition());
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
            notifyBufferingChanged();
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (videoSizeListener != null && width > 0 && height > 0) {
            videoSizeListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * The position of a prepared player, else the seek waiting for it, else -1.
     */
    @Override
    public int getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getBufferedPosition() {
        int duration = getDuration();
        if (duration <= 0) {
            return 0;
        }
        return localPath != null ? duration : (int) (duration * (long) bufferedPercent / 100);
    }

    /**
     * Also true while a started player prepares.
     */
    @Override
    public boolean isPlaying() {
        return playWhenReady;
    }

    /**
     * True: this player applies the audio effects.
     */
    @Override
    public boolean appliesAudioEffects() {
        return true;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public void setPlaylistItem(Podcast2 podcast) {
        // the podcast is only needed by the cast player's metadata
    }

    @Override
    public void setVolume(float newVolume) {
        volume = newVolume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(newVolume, newVolume);
        }
    }

    @Override
    public void setMediaListener(AudioEffectSettings newSettings) {
        renderer.setAudioEffects(newSettings);
    }

    /**
     * Draws the video on the view's surface, or stops drawing with null. False while there is no
     * media player to draw; the surface is still kept for the next one.
     */
    public boolean setVideoSurface(SurfaceView surfaceView) {
        surfaceHolder = surfaceView == null ? null : surfaceView.getHolder();
        if (mediaPlayer == null) {
            return false;
        }
        mediaPlayer.setDisplay(surfaceHolder);
        return true;
    }

    public void setVideoSizeListener(VideoSizeListener listener) {
        videoSizeListener = listener;
        if (listener != null && prepared && mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
            listener.onVideoSizeChanged(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    /**
     * Reads the chapters (ID3v2.3/2.4 CHAP frames with a TIT2 title, a WXXX link and an APIC
     * picture, which is written to a file in imageDir) at the start of an episode file. Null when
     * the file has no ID3 tag or no chapters.
     */
    static ChapterList readChapters(String path, File imageDir) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] header = new byte[10];
            in.readFully(header);
            int version = header[3];
            if (header[0] != 'I' || header[1] != 'D' || header[2] != '3' || (version != 3 && version != 4)) {
                return null;
            }
            byte[] tag = new byte[syncSafe(header, 6)];
            in.readFully(tag);
            int offset = 0;
            if ((header[5] & 0x40) != 0) {
                offset = version == 4 ? syncSafe(tag, 0) : readInt(tag, 0) + 4;
            }
            ChapterList chapters = new ChapterList();
            while (offset + 10 <= tag.length && tag[offset] != 0) {
                String id = new String(tag, offset, 4, Charset.forName("ISO-8859-1"));
                int size = version == 4 ? syncSafe(tag, offset + 4) : readInt(tag, offset + 4);
                int body = offset + 10;
                if (size < 0 || body + size > tag.length) {
                    break;
                }
                if (id.equals("CHAP")) {
                    chapters.add(readChapter(tag, body, body + size, version, new File(imageDir, new File(path).getName())));
                }
                offset = body + size;
            }
            return chapters.hasChapters() ? chapters : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static Segment readChapter(byte[] tag, int start, int end, int version, File imagePrefix) {
        int position = start;
        while (position < end && tag[position] != 0) {
            position++;
        }
        position++; // the element id and its terminator
        Segment chapter = new Segment();
        chapter.setStart(readInt(tag, position));
        chapter.setEnd(readInt(tag, position + 4));
        position += 16;
        while (position + 10 <= end && tag[position] != 0) {
            String id = new String(tag, position, 4, Charset.forName("ISO-8859-1"));
            int size = version == 4 ? syncSafe(tag, position + 4) : readInt(tag, position + 4);
            int body = position + 10;
            if (size <= 0 || body + size > end) {
                break;
            }
            if (id.equals("TIT2")) {
                String[] charsets = {"ISO-8859-1", "UTF-16", "UTF-16BE", "UTF-8"};
                String charset = tag[body] >= 0 && tag[body] < 4 ? charsets[tag[body]] : "ISO-8859-1";
                chapter.setTitle(new String(tag, body + 1, size - 1, Charset.forName(charset)).replace("\u0000", "").trim());
            } else if (id.equals("WXXX")) {
                // the link follows the encoding and a description
                int url = afterText(tag, body + 1, body + size, tag[body]);
                chapter.setSummary(new String(tag, url, body + size - url, Charset.forName("ISO-8859-1")).replace("\u0000", "").trim());
            } else if (id.equals("APIC")) {
                // the picture follows the encoding, the mime type, the picture type and a description
                int picture = afterText(tag, afterText(tag, body + 1, body + size, 0) + 1, body + size, tag[body]);
                File image = new File(imagePrefix.getPath() + "." + chapter.getStart());
                imagePrefix.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(image)) {
                    out.write(tag, picture, body + size - picture);
                    chapter.setSource(image.getPath());
                } catch (IOException e) {
                    // the chapter is shown without its picture
                }
            }
            position = body + size;
        }
        return chapter;
    }

    /** The offset after the zero that ends a text in this encoding (two zeros in UTF-16). */
    private static int afterText(byte[] tag, int position, int end, int encoding) {
        int width = encoding == 1 || encoding == 2 ? 2 : 1;
        while (position + width <= end && (tag[position] != 0 || tag[position + width - 1] != 0)) {
            position += width;
        }
        return Math.min(position + width, end);
    }

    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16) | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    private static int syncSafe(byte[] data, int offset) {
        return ((data[offset] & 0x7f) << 21) | ((data[offset + 1] & 0x7f) << 14) | ((data[offset + 2] & 0x7f) << 7) | (data[offset + 3] & 0x7f);
    }
}
