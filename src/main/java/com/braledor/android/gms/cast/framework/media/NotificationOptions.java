/*
 * Holds the settings for a media notification: which actions appear, which of them show in the
 * compact view, the seek step, a target activity name, and resource ids for icons, strings and the
 * image size. The Builder fills in default drawable, dimension and string resources and passes
 * them to the constructor. The constructor copies the list and array it receives and stores
 * everything in final fields, which the getters read back. Parceling is handed to
 * NotificationOptionsCreator, which also serves as CREATOR when instances are rebuilt from a
 * Parcel.
 */
package com.braledor.android.gms.cast.framework.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.R.DimenIds;
import com.braledor.android.gms.R.DrawableIds;
import com.braledor.android.gms.R.StringIds;
import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationOptions extends AbstractSafeParcelable {
	/**
	 * Arrays.asList gives a fixed-size list backed by the array, and every Builder shares it, so
	 * the constructor copies it rather than storing it.
	 */
	private static final List<String> DEFAULT_ACTIONS = Arrays.asList(new
																			  String[]{
			"com.braledor.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
			"com.braledor.android.gms.cast.framework.action.STOP_CASTING"});
	/**
	 * Has two entries, matching the size of DEFAULT_ACTIONS, and is shared by every Builder in the
	 * same way as that list.
	 */
	private static final int[] DEFAULT_COMPACT_VIEW_INDICES = {0, 1};
	/**
	 * Android's Parcelable contract looks up a public static field named CREATOR to rebuild
	 * instances from a Parcel, so this field must keep that name and type.
	 */
	public static final Parcelable.Creator<NotificationOptions> CREATOR = new
																				 NotificationOptionsCreator();

	/**
	 * Null when the constructor received null; otherwise a separate ArrayList copy.
	 */
	private final List<String> actionNames;
	/**
	 * Null, or a copy that never aliases the caller's array.
	 */
	private final int[] compactViewIndices;
	/**
	 * In milliseconds; the Builder default of 10000 gives a 10-second step.
	 */
	private final long seekIntervalMs;
	private final String targetActivityName;
	/**
	 * From here on, the fields hold Android resource ids for drawables, a dimension or strings,
	 * not the resources themselves.
	 */
	private final int smallIconResId;
	private final int stopLiveStreamIconResId;
	private final int pauseIconResId;
	private final int playIconResId;
	private final int skipNextIconResId;
	private final int skipPrevIconResId;
	private final int forwardIconResId;
	private final int forward10IconResId;
	private final int forward30IconResId;
	private final int rewindIconResId;
	private final int rewind10IconResId;
	private final int rewind30IconResId;
	private final int disconnectIconResId;
	private final int imageSizeResId;
	private final int castingToDeviceStringResId;
	private final int stopLiveStreamStringResId;
	private final int pauseStringResId;
	private final int playStringResId;
	private final int skipNextStringResId;
	private final int skipPrevStringResId;
	private final int forwardStringResId;
	private final int forward10StringResId;
	private final int forward30StringResId;
	private final int rewindStringResId;
	private final int rewind10StringResId;
	private final int rewind30StringResId;
	private final int disconnectStringResId;

	public NotificationOptions(List<String> actionNames, int[] compactViewIndices,
						long seekIntervalMs, String targetActivityName,
						int smallIconResId, int stopLiveStreamIconResId, int pauseIconResId,
						int playIconResId, int skipNextIconResId, int skipPrevIconResId,
						int forwardIconResId, int forward10IconResId, int forward30IconResId,
						int rewindIconResId, int rewind10IconResId, int rewind30IconResId,
						int disconnectIconResId, int imageSizeResId, int castingToDeviceStringResId,
						int stopLiveStreamStringResId, int pauseStringResId, int playStringResId,
						int skipNextStringResId, int skipPrevStringResId, int forwardStringResId,
						int forward10StringResId, int forward30StringResId, int rewindStringResId,
						int rewind10StringResId, int rewind30StringResId, int disconnectStringResId) {
		// Copying into a new ArrayList detaches the stored list from the caller's list and from
		// the fixed-size shared default, so later changes to the argument do not reach this
		// object; null stays null rather than becoming an empty list.
		if (actionNames != null) {
			this.actionNames = new ArrayList<>(actionNames);
		} else {
			this.actionNames = null;
		}
		if (compactViewIndices != null) {
			// The same reasoning applies here: the Builder passes the shared static default array,
			// and without this copy the stored array would alias whatever the caller passed.
			this.compactViewIndices = Arrays.copyOf(compactViewIndices, compactViewIndices.length);
		} else {
			this.compactViewIndices = null;
		}
		// The remaining values are primitives or a String and are stored as given, with no range
		// checks, so a zero resource id or a negative interval is accepted.
		this.seekIntervalMs = seekIntervalMs;
		this.targetActivityName = targetActivityName;
		this.smallIconResId = smallIconResId;
		this.stopLiveStreamIconResId = stopLiveStreamIconResId;
		this.pauseIconResId = pauseIconResId;
		this.playIconResId = playIconResId;
		this.skipNextIconResId = skipNextIconResId;
		this.skipPrevIconResId = skipPrevIconResId;
		this.forwardIconResId = forwardIconResId;
		this.forward10IconResId = forward10IconResId;
		this.forward30IconResId = forward30IconResId;
		this.rewindIconResId = rewindIconResId;
		this.rewind10IconResId = rewind10IconResId;
		this.rewind30IconResId = rewind30IconResId;
		this.disconnectIconResId = disconnectIconResId;
		this.imageSizeResId = imageSizeResId;
		this.castingToDeviceStringResId = castingToDeviceStringResId;
		this.stopLiveStreamStringResId = stopLiveStreamStringResId;
		this.pauseStringResId = pauseStringResId;
		this.playStringResId = playStringResId;
		this.skipNextStringResId = skipNextStringResId;
		this.skipPrevStringResId = skipPrevStringResId;
		this.forwardStringResId = forwardStringResId;
		this.forward10StringResId = forward10StringResId;
		this.forward30StringResId = forward30StringResId;
		this.rewindStringResId = rewindStringResId;
		this.rewind10StringResId = rewind10StringResId;
		this.rewind30StringResId = rewind30StringResId;
		this.disconnectStringResId = disconnectStringResId;
	}

	/**
	 * The id getters below return the stored value unchanged; an id only means something once it
	 * is resolved against the app's resources.
	 */
	public int getForward30StringResId() {
		return forward30StringResId;
	}

	public int getRewindStringResId() {
		return rewindStringResId;
	}

	public int getRewind10StringResId() {
		return rewind10StringResId;
	}

	public int getRewind30StringResId() {
		return rewind30StringResId;
	}

	public int getDisconnectStringResId() {
		return disconnectStringResId;
	}

	/**
	 * Returns the stored list object itself, so unlike getCompactViewIndices the result is not a
	 * fresh copy; it is null if the constructor received null.
	 */
	public List<String> getActionNames() {
		return actionNames;
	}

	/**
	 * Returns a fresh copy, or null when none was given, so callers cannot change the stored
	 * indices through the result.
	 */
	public int[] getCompactViewIndices() {
		if (compactViewIndices == null) {
			return null;
		}
		return Arrays.copyOf(compactViewIndices, compactViewIndices.length);
	}

	public long getSeekIntervalMs() {
		return seekIntervalMs;
	}

	public String getTargetActivityName() {
		return targetActivityName;
	}

	public int getSmallIconResId() {
		return smallIconResId;
	}

	public int getStopLiveStreamIconResId() {
		return stopLiveStreamIconResId;
	}

	public int getPauseIconResId() {
		return pauseIconResId;
	}

	public int getPlayIconResId() {
		return playIconResId;
	}

	public int getSkipNextIconResId() {
		return skipNextIconResId;
	}

	public int getSkipPrevIconResId() {
		return skipPrevIconResId;
	}

	public int getForwardIconResId() {
		return forwardIconResId;
	}

	public int getForward10IconResId() {
		return forward10IconResId;
	}

	public int getForward30IconResId() {
		return forward30IconResId;
	}

	public int getRewindIconResId() {
		return rewindIconResId;
	}

	public int getRewind10IconResId() {
		return rewind10IconResId;
	}

	public int getRewind30IconResId() {
		return rewind30IconResId;
	}

	public int getDisconnectIconResId() {
		return disconnectIconResId;
	}

	public int getImageSizeResId() {
		return imageSizeResId;
	}

	public int getCastingToDeviceStringResId() {
		return castingToDeviceStringResId;
	}

	public int getStopLiveStreamStringResId() {
		return stopLiveStreamStringResId;
	}

	public int getPauseStringResId() {
		return pauseStringResId;
	}

	public int getPlayStringResId() {
		return playStringResId;
	}

	public int getSkipNextStringResId() {
		return skipNextStringResId;
	}

	public int getSkipPrevStringResId() {
		return skipPrevStringResId;
	}

	public int getForwardStringResId() {
		return forwardStringResId;
	}

	public int getForward10StringResId() {
		return forward10StringResId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing is delegated to the same class whose instance is CREATOR, so the write and read
		// sides of the parcel format live together.
		NotificationOptionsCreator.writeNotificationOptions(this, dest, flags);
	}

	/**
	 * Collects notification settings, starting from defaults, and turns them into a
	 * NotificationOptions through build.
	 */
	public static final class Builder {
		/**
		 * Starts out pointing at the shared default list; build relies on the constructor to copy
		 * it.
		 */
		private List<String> actionNames = NotificationOptions.DEFAULT_ACTIONS;
		private int[] compactViewIndices = NotificationOptions.DEFAULT_COMPACT_VIEW_INDICES;
		/**
		 * Has no default, so it stays null unless assigned, and build passes that null through.
		 */
		private String targetActivityName;
		private int smallIconResId = DrawableIds.cast_ic_notification_small_icon;
		private int stopLiveStreamIconResId = DrawableIds.cast_ic_notification_stop_live_stream;
		private int pauseIconResId = DrawableIds.cast_ic_notification_pause;
		private int playIconResId = DrawableIds.cast_ic_notification_play;
		private int skipNextIconResId = DrawableIds.cast_ic_notification_skip_next;
		private int skipPrevIconResId = DrawableIds.cast_ic_notification_skip_prev;
		private int forwardIconResId = DrawableIds.cast_ic_notification_forward;
		private int forward10IconResId = DrawableIds.cast_ic_notification_forward10;
		private int forward30IconResId = DrawableIds.cast_ic_notification_forward30;
		private int rewindIconResId = DrawableIds.cast_ic_notification_rewind;
		private int rewind10IconResId = DrawableIds.cast_ic_notification_rewind10;
		private int rewind30IconResId = DrawableIds.cast_ic_notification_rewind30;
		private int disconnectIconResId = DrawableIds.cast_ic_notification_disconnect;
		/**
		 * 10000 ms, that is, 10 seconds between seek steps.
		 */
		private long seekIntervalMs = 10000L;

		/**
		 * Only the action list, indices, seek interval, activity name and icon ids come from
		 * builder fields; the image size dimension and every string id are fixed resource
		 * constants here. Each call creates a new instance holding its own copies of the list and
		 * array, so one builder can produce several independent instances.
		 */
		public NotificationOptions build() {
			return new NotificationOptions(this.actionNames, this.compactViewIndices,
												   this.seekIntervalMs, this.targetActivityName,
												   this.smallIconResId, this.stopLiveStreamIconResId,
												   this.pauseIconResId, this.playIconResId,
												   this.skipNextIconResId, this.skipPrevIconResId,
												   this.forwardIconResId, this.forward10IconResId,
												   this.forward30IconResId, this.rewindIconResId,
												   this.rewind10IconResId, this.rewind30IconResId,
												   this.disconnectIconResId, DimenIds.cast_notification_image_size,
												   StringIds.cast_casting_to_device,
												   StringIds.cast_stop_live_stream, StringIds.cast_pause,
												   StringIds.cast_play, StringIds.cast_skip_next,
												   StringIds.cast_skip_prev, StringIds.cast_forward,
												   StringIds.cast_forward_10, StringIds.cast_forward_30,
												   StringIds.cast_rewind, StringIds.cast_rewind_10,
												   StringIds.cast_rewind_30, StringIds.cast_disconnect);
		}
	}
}
