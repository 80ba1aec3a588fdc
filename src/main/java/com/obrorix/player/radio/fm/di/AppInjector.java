/*
 * Declares an inject overload for each target type. Each takes an object the caller already holds
 * and returns nothing, so whatever an implementation does has to land on that object itself. Every
 * method shares one name and has one parameter, so Java picks the overload at compile time from
 * the argument's static type, not from the object's runtime class. A caller therefore reaches a
 * given method only by passing a reference typed as that target, or as a subtype that has no
 * closer overload of its own.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.auto.PocketCastsMediaBrowserService;
import com.obrorix.player.radio.fm.data.EpisodeManager;
import com.obrorix.player.radio.fm.manager.CustomFileManager;
import com.obrorix.player.radio.fm.phone.PhoneStateReceiver;
import com.obrorix.player.radio.fm.player.BoostedAudioRenderer;
import com.obrorix.player.radio.fm.player.PlayerBroadcastReceiver;
import com.obrorix.player.radio.fm.server.OpmlImporter;
import com.obrorix.player.radio.fm.server.RefreshPodcastsTask;
import com.obrorix.player.radio.fm.server.download.UpdateEpisodesFileDetails;
import com.obrorix.player.radio.fm.service.DownloadQueue;
import com.obrorix.player.radio.fm.service.NotificationBroadcastReceiver;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.service.PodcastService;
import com.obrorix.player.radio.fm.service.VersionMigrationsTask;
import com.obrorix.player.radio.fm.ui.BaseActivity;
import com.obrorix.player.radio.fm.ui.BootReceiver;
import com.obrorix.player.radio.fm.ui.EpisodeListFragment;
import com.obrorix.player.radio.fm.ui.EpisodeView;
import com.obrorix.player.radio.fm.ui.PodcastView;
import com.obrorix.player.radio.fm.ui.PodcastsFragment;
import com.obrorix.player.radio.fm.ui.RefreshReceiver;
import com.obrorix.player.radio.fm.ui.colors.DownloadArtworkColorsJob;
import com.obrorix.player.radio.fm.ui.discover.DiscoverActivity;
import com.obrorix.player.radio.fm.ui.discover.DiscoverBaseFragment;
import com.obrorix.player.radio.fm.ui.discover.DiscoverFragment;
import com.obrorix.player.radio.fm.ui.navigation.NavigationFragment;
import com.obrorix.player.radio.fm.ui.player.PlayerFragment;
import com.obrorix.player.radio.fm.ui.player.ShowNotesFragment;
import com.obrorix.player.radio.fm.ui.player.SleepTimer;
import com.obrorix.player.radio.fm.ui.player.UpNextFragment;
import com.obrorix.player.radio.fm.ui.settings.AppearanceSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.AutoDownloadSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.BasePodcastListActivity;
import com.obrorix.player.radio.fm.ui.settings.ExportSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.HelpActivity;
import com.obrorix.player.radio.fm.ui.settings.HelpFragment;
import com.obrorix.player.radio.fm.ui.settings.LicensesActivity;
import com.obrorix.player.radio.fm.ui.settings.NotificationsSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.PlaybackSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.PlaybackSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.PlaylistSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.PodcastSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.SettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.SettingsContainerActivity;
import com.obrorix.player.radio.fm.ui.settings.StatsActivity;
import com.obrorix.player.radio.fm.ui.settings.StatsFragment;
import com.obrorix.player.radio.fm.ui.settings.StorageSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.SyncSettingsFragment;
import com.obrorix.player.radio.fm.ui.share.ShareListCreateActivity;
import com.obrorix.player.radio.fm.ui.share.SharePodcastsFragment;
import com.obrorix.player.radio.fm.ui.sync.LoginActivity;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupActivity;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupFragment;
import com.obrorix.player.radio.fm.ui.task.RefreshArtworkTask;
import com.obrorix.player.radio.fm.ui.task.StorageLocationMigraterTask;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;
import com.obrorix.player.radio.fm.ui.task.UnsubscribeFromPodcastTask;
import com.obrorix.player.radio.fm.ui.widget.PodcastWidget;
import com.obrorix.player.radio.fm.wear.WearListener;

/**
 * A new target class needs its own overload. Passing a type that matches none of these parameters
 * fails to compile, and a type that is a subtype of two listed types with no overload of its own
 * is rejected as ambiguous.
 */
public interface AppInjector {
    /**
     * The argument is used in place: the reference the caller passed is the same one that carries
     * any effect afterwards, so code relying on this call has to run after it returns.
     */
    void inject(PocketcastsApplication target);

    void inject(PhoneStateReceiver target);

    void inject(PocketCastsMediaBrowserService target);

    void inject(EpisodeManager target);

    void inject(CustomFileManager target);

    void inject(PlayerBroadcastReceiver target);

    void inject(BoostedAudioRenderer target);

    void inject(OpmlImporter target);

    void inject(RefreshPodcastsTask target);

    void inject(UpdateEpisodesFileDetails target);

    void inject(NotificationBroadcastReceiver target);

    void inject(PlaybackService target);

    void inject(VersionMigrationsTask target);

    void inject(DownloadQueue target);

    void inject(PodcastService target);

    void inject(BootReceiver target);

    void inject(EpisodeView target);

    void inject(PodcastView target);

    void inject(RefreshReceiver target);

    void inject(PodcastsFragment target);

    void inject(DownloadArtworkColorsJob target);

    /**
     * A reference whose static type is BaseActivity binds here even when the runtime object is a
     * class with its own overload further down, because overloads never dispatch on runtime type.
     */
    void inject(BaseActivity target);

    /**
     * When both a type and one of its subtypes appear in this list, a reference of the subtype
     * gets the more specific overload; upcasting that reference switches the call to the
     * supertype's method.
     */
    void inject(DiscoverBaseFragment target);

    void inject(DiscoverActivity target);

    void inject(DiscoverFragment target);

    void inject(EpisodeListFragment target);

    void inject(NavigationFragment target);

    void inject(SleepTimer target);

    void inject(ShowNotesFragment target);

    void inject(UpNextFragment target);

    void inject(PlayerFragment target);

    void inject(HelpActivity target);

    void inject(LicensesActivity target);

    void inject(PlaybackSettingsActivity target);

    void inject(SettingsActivity target);

    void inject(StatsActivity target);

    void inject(PlaylistSettingsFragment target);

    /**
     * A bare null literal matches several of these methods and is rejected as ambiguous. A null
     * held in a typed variable compiles and picks the overload for its declared type.
     */
    void inject(BasePodcastListActivity target);

    void inject(PodcastSettingsFragment target);

    void inject(SettingsContainerActivity target);

    void inject(StatsFragment target);

    void inject(AppearanceSettingsFragment target);

    void inject(StorageSettingsFragment target);

    void inject(SyncSettingsFragment target);

    void inject(AutoDownloadSettingsFragment target);

    void inject(ExportSettingsFragment target);

    void inject(HelpFragment target);

    void inject(NotificationsSettingsFragment target);

    void inject(PlaybackSettingsFragment target);

    void inject(ShareListCreateActivity target);

    void inject(SharePodcastsFragment target);

    void inject(LoginActivity target);

    void inject(SyncSetupActivity target);

    void inject(SyncSetupFragment target);

    void inject(RefreshArtworkTask target);

    void inject(StorageLocationMigraterTask target);

    void inject(SubscribeToPodcastTask target);

    void inject(UnsubscribeFromPodcastTask target);

    void inject(PodcastWidget target);

    /**
     * The order of declaration has no effect on which overload is chosen; only the argument's
     * static type matters, so new entries can go anywhere in the list.
     */
    void inject(WearListener target);
}
