/*
 * Shares the user's podcast list with nearby devices and shows the podcasts those devices share
 * back. Once the intro controller reports a search, onSearchClicked builds and starts a client,
 * and its c(Bundle) callback runs publishAndSubscribe, which subscribes with messageListener and
 * then publishes the JSON built by buildPodcastsJson. Each received message goes through
 * onMessageReceived, which filters by message id, per-device timestamp and already-added device,
 * stores the device's list in devicePodcasts and posts refreshPodcastList to the UI thread to
 * merge, count and sort the shared podcasts. A podcast-changed broadcast republishes, and the
 * publishing and republishPending flags fold overlapping requests into one follow-up publish.
 * Leaving the page, stopping or cancelling runs resetNearbyState, which unsubscribes and
 * unpublishes when the client's d() is true, calls c() on it and empties all four collections.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braledor.android.gms.nearby.messages.Message;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.adapter.DiscoverNearbyAdapter;

import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util2.FormatUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this fragment for the adapter's clicks, the intro controller's search and cancel, and
 * the client's two callback interfaces. c(Bundle), d(int) and a(result) below are the methods
 * those two interfaces require, and onSearchClicked registers this fragment for both of them.
 */
public class NearbyPodcastsFragment extends DiscoverBaseFragment implements DialogInterface.OnDismissListener,
        DiscoverNearbyAdapter.PodcastClickListener, NearbyIntroController.SearchListener, com.braledor.android.gms.common.api.c_2.b_2,
        com.braledor.android.gms.common.api.c_2.c_3 {
    /**
     * Built once and shared, so the subscribe options in publishAndSubscribe and the publish
     * options in publishPodcasts both wrap the same settings.
     */
    private static final com.braledor.android.gms.nearby.messages.m subscribeOptions = new com.braledor.android.gms.nearby.messages.m.a_2()
            .b(3600)
            .a();

    /**
     * This is the merged list shown on screen. The same list object is handed to the adapter in
     * onCreateView and rebuilt in place by refreshPodcastList; because the field is final, it is
     * never replaced.
     */
    private final List<com.obrorix.player.radio.fm.server.Episode> podcasts = new ArrayList<>();
    /**
     * Holds the message ids already handled, so onMessageReceived drops any repeat;
     * resetNearbyState clears it.
     */
    private final HashSet<String> receivedMessageIds = new HashSet<>();
    /**
     * Maps each sending device's deviceId to its podcast list. A key's presence marks the device
     * as already added, and the number of keys goes to the adapter as the header threshold.
     */
    private final HashMap<String, List<com.obrorix.player.radio.fm.server.ServerPodcast>> devicePodcasts = new HashMap<>();
    /**
     * Holds the newest accepted timestamp per deviceId; a message whose timestamp is not strictly
     * greater is dropped.
     */
    private final HashMap<String, Long> deviceTimestamps = new HashMap<>();
    private FrameLayout rootView;
    private View wizardHolder;
    /**
     * A new client is built on each onSearchClicked, and this stays null until the first search.
     */
    private com.braledor.android.gms.common.api.c_2 apiClient;
    /**
     * Keeps the last message handed to publish, so the next publish or a reset can unpublish it
     * first.
     */
    private Message publishedMessage;
    /**
     * While this is true, a(result) skips error resolution; the only write in this class is
     * onDismiss setting it false.
     */
    private boolean dialogShowing;
    /**
     * Set while a resolution started with request code 1001 is outstanding, so a second one is not
     * launched; onActivityResult clears it.
     */
    private boolean resolvingError;
    private DiscoverNearbyAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private BroadcastReceiver podcastChangeReceiver;
    /**
     * True between onPageSelected and onPageDeselected; connectClientIfNeeded does nothing while
     * it is false.
     */
    private boolean connectionOpen;
    /**
     * publishing is true from the moment a publish is sent until onPublishResult or the publish
     * options override clears it; republishPending records that publishPodcasts was called again
     * in that window.
     */
    private boolean publishing;
    private boolean republishPending;

    private NearbyIntroController wizard;

    /**
     * Kept in a field so the same listener object goes to both the subscribe call and the
     * unsubscribe call; it forwards each delivered message to onMessageReceived.
     */
    private final com.braledor.android.gms.nearby.messages.f messageListener = new com.braledor.android.gms.nearby.messages.f() {
        @Override
        public void a(final Message message) {
            onMessageReceived(message);
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (FrameLayout)layoutInflater.inflate(R.layout.discover_recyclerview, container, false);

        // The adapter outlives the view. It is created once and reattached when the view is
        // recreated, so it keeps working on the same podcasts list.
        if (adapter == null) {
            adapter = new DiscoverNearbyAdapter(podcasts, this, subscriptionManager, podcastManager, getActivity());
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        emptyView = rootView.findViewById(R.id.empty_list);
        TextView emptyViewTextView = (TextView) rootView.findViewById(R.id.empty_list_text);
        emptyViewTextView.setText("Your friends don't have any podcasts. :(");
        View progressCircle = rootView.findViewById(R.id.progress_circle);
        // The shared layout's progress circle is hidden at once, because this tab fills its list
        // only from received messages.
        progressCircle.setVisibility(View.GONE);

        wizardHolder = rootView.findViewById(R.id.wizard_holder);
        // A new intro controller is made for every new view and bound to the wizard holder; its
        // listener callbacks land in onSearchClicked and onCancelClicked.
        wizard = new NearbyIntroController((FrameLayout) wizardHolder);
        wizard.setListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wizard != null) {
            // Resets the controller so the next view starts from its intro; connectClientIfNeeded
            // returns early while wizard.isIntro() is true.
            wizard.resetToIntro();
        }
    }

    @Override
    public void onPodcastClick(com.obrorix.player.radio.fm.server.Episode episode) {
        openPodcast(episode, null, (MainActivity) getActivity());
    }

    @Override
    public void onSearchClicked() {
        // Builds a fresh client on every search, registering this fragment for both callback
        // interfaces, and then calls b() on it right away; the c(Bundle) callback continues with
        // publishAndSubscribe.
        apiClient = new com.braledor.android.gms.common.api.c_2.a_2(getActivity())
                .a(com.braledor.android.gms.nearby.a_2.c)
                .a((com.braledor.android.gms.common.api.c_2.b_2) this)
                .a((com.braledor.android.gms.common.api.c_2.c_3) this)
                .b();

        apiClient.b();
    }

    @Override
    public void onCancelClicked() {
        // Passing false clears the shared state but leaves the intro controller on its current
        // screen, unlike onStop, which also calls resetToIntro.
        resetNearbyState(false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        if (adapter != null && adapter.getItemCount() > 0) {

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The podcast-change receiver is registered in onCreate and removed in onDestroy, so it
        // stays active across view recreation and start/stop cycles.
        registerReceiver();
    }

    @Override
    public void onPause() {
        AppLog.logInfo("Nearby: onPause");
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.logInfo("Nearby: onStart");
        // Reconnects only when the page is showing and a search has moved past the intro.
        connectClientIfNeeded();
    }

    /**
     * Calls b() on the client only when every guard passes: an attached activity, connectionOpen
     * true, a wizard whose isIntro() is false, and an existing client whose d() and e() both
     * return false. For example, after onStop has called resetToIntro, the next onStart returns at
     * the wizard check, so the user has to search again.
     */
    private void connectClientIfNeeded() {
        if (getActivity() == null) {
            return;
        }

        if (!connectionOpen) {
            return;
        }

        if (wizard == null || wizard.isIntro()) {
            return; // wizard still showing
        }

        if (apiClient != null && !apiClient.d() && !apiClient.e()) {
            AppLog.logInfo("Nearby: connect");
            apiClient.b();
        }
    }

    @Override
    public void onPageSelected() {
        AppLog.logInfo("Nearby: onOpen");
        // The page must be marked open first, since connectClientIfNeeded returns early while
        // connectionOpen is false.
        connectionOpen = true;
        connectClientIfNeeded();
    }

    @Override
    public void onPageDeselected() {
        AppLog.logInfo("Nearby: onClosed");
        connectionOpen = false;
        // Runs the same teardown as onStop: it unsubscribes, unpublishes, clears received data and
        // resets the wizard to its intro.
        onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 1001 is the request code passed in handleSubscribeError and a(result), so only the
        // results of those resolutions are handled here. resolvingError is cleared either way, so
        // a later failure can start a new resolution.
        if (requestCode == 1001) {
            resolvingError = false;

            if (resultCode == Activity.RESULT_OK) {
                // On success, the whole subscribe-then-publish sequence is retried.
                publishAndSubscribe();
            } else {
                AppLog.logError("Nearby: Failed to resolve error with code " + resultCode);
            }
        }
    }

    @Override
    public void onStop() {
        AppLog.logInfo("Nearby: onStop");
        // Teardown runs before super.onStop, with true so the wizard also returns to its intro.
        resetNearbyState(true);

        super.onStop();
    }

    /**
     * The client is asked to unsubscribe and unpublish only when d() is true, but c() is called on
     * it in both cases. Then all four collections are emptied, the adapter is refreshed and the
     * wizard holder is shown again. Both publish flags are cleared so the next publishPodcasts
     * call publishes at once instead of only marking a republish as pending.
     */
    private void resetNearbyState(boolean resettingWizard) {
        if (apiClient != null) {
            if (apiClient.d()) {
                unsubscribeMessages();
                AppLog.logInfo("Nearby: unsubscribe");
                unpublishMessage(publishedMessage);
            } else {
                AppLog.logInfo("Nearby: Did not attempt to unsubscribe(): GoogleApiClient is not connected.");
            }

            apiClient.c();
        }

        receivedMessageIds.clear();
        devicePodcasts.clear();
        deviceTimestamps.clear();
        podcasts.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (wizardHolder != null) {
            wizardHolder.setVisibility(View.VISIBLE);
        }

        publishing = false;
        republishPending = false;

        if (wizard != null && resettingWizard) {
            wizard.resetToIntro();
        }
    }

    private void unsubscribeMessages() {
        AppLog.logInfo("Nearby: Nearby.Messages.unsubscribe called");
        // Passes the same messageListener that was used for subscribing; UnsubscribeCallback only
        // logs the result.
        com.braledor.android.gms.nearby.a_2.d.a(apiClient, messageListener).a(UnsubscribeCallback.getInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        podcasts.clear();
    }

    protected void registerReceiver() {
        podcastChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() == null) {
                    return;
                }

                // valueOf turns the intent action back into an EventType, and only PODCAST_CHANGED
                // leads to republishing the updated local list.
                EventType type = EventType.valueOf(intent.getAction());
                if (EventType.PODCAST_CHANGED.equals(type)) {
                    AppLog.logInfo("Nearby: NotificationType.PODCAST_CHANGED received");
                    publishPodcasts();
                }
            }
        };
        broadcastHelper.register(podcastChangeReceiver, EventType.PODCAST_CHANGED);
    }

    protected void unregisterReceiver() {
        broadcastHelper.unregister(podcastChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void c(Bundle bundle) {
        AppLog.logInfo("Nearby: onConnected");
        // This callback starts subscribing and publishing as soon as the client calls it.
        publishAndSubscribe();
    }

    /**
     * Does nothing when there is no client or when e() returns true. When d() is false it hands
     * off to connectClientIfNeeded instead of subscribing. When d() is true it subscribes with
     * messageListener, routes the result to onSubscribeResult through SubscribeCallback, and
     * publishes at once. Any exception is logged rather than thrown.
     */
    private void publishAndSubscribe() {
        AppLog.logInfo("Nearby: publishAndSubscribe()");
        if (apiClient != null && !apiClient.e()) {
            if (!apiClient.d()) {
                connectClientIfNeeded();
            } else {
                try {
                    AppLog.logInfo("Nearby: Nearby.Messages.subscribe called");

                    // This local variable hides the static field of the same name, which is why
                    // the shared options are reached as NearbyPodcastsFragment.subscribeOptions.
                    com.braledor.android.gms.nearby.messages.o subscribeOptions = new com.braledor.android.gms.nearby.messages.o.a_2()
                            .a(NearbyPodcastsFragment.subscribeOptions)
                            .a(new com.braledor.android.gms.nearby.messages.n() {
                                @Override
                                public void a() {
                                    // The override only adds a log line to whatever super.a()
                                    // does; the publish options carry a similar override that also
                                    // clears the publish flags.
                                    super.a();
                                    AppLog.logInfo("Nearby: no longer subscribing.");
                                }
                            })
                            .a();

                    com.braledor.android.gms.nearby.a_2.d.a(apiClient, messageListener, subscribeOptions)
                            .a(SubscribeCallback.forFragment(this));

                    // Publish right after subscribing.
                    publishPodcasts();
                } catch (Exception e) {
                    AppLog.logErrorWithCause("Failed to publish and subscribe.", e);
                }
            }
        }
    }

    void onSubscribeResult(com.braledor.android.gms.common.api.Status status) {
        if (status.d()) {
            AppLog.logInfo("Nearby: Subscribed successfully");
        } else {
            AppLog.logInfo("Nearby: Subscribed onResult status false");
            handleSubscribeError(status);
        }
    }

    private void handleSubscribeError(com.braledor.android.gms.common.api.Status status) {
        AppLog.logInfo("Nearby: processing error, status = " + status);
        // Only status code 2802 starts a resolution; every other failure is logged together with
        // the current resolvingError value.
        if (status.f() == 2802) {
            if (!resolvingError) {
                try {
                    // Set before launching, so a second failure arriving meanwhile does not start
                    // another resolution; the outcome comes back to onActivityResult under request
                    // code 1001.
                    resolvingError = true;
                    status.a(getActivity(), 1001);
                } catch (IntentSender.SendIntentException e) {
                    AppLog.logErrorWithCause("Nearby: Subscribed failed.", e);
                }
            }
        } else {
            AppLog.logError("Nearby: failed with status: " + status
                    + " resolving error: " + resolvingError);
        }
    }

    /**
     * Merges repeated requests. While a publish is in flight, further calls only set
     * republishPending, and onPublishResult then publishes once more with the latest list. For
     * example, three PODCAST_CHANGED broadcasts during one publish produce one follow-up publish,
     * not three. When the client's d() is false, nothing is sent.
     */
    private void publishPodcasts() {
        if (publishing) {
            // There is a publish already in progress. Set this for later.
            republishPending = true;
            return;
        }

        if (apiClient != null && apiClient.d()) {
            publishing = true;

            // The previous message is unpublished before publishedMessage is replaced, because the
            // field keeps only one message to unpublish later.
            unpublishMessage(publishedMessage);

            String podcastOutput = buildPodcastsJson();

            if (podcastOutput != null) {
                AppLog.logInfo("Nearby: publishing...");

                // The bytes are encoded as UTF-8, the same encoding buildPodcastsJson used for its
                // size test, so that test applies to this exact message.
                publishedMessage = new Message(podcastOutput.getBytes(Charset.forName("UTF-8")));

                // The publish options reuse the shared static options, since no local variable
                // hides the name in this method.
                com.braledor.android.gms.nearby.messages.k publishOptions = new com.braledor.android.gms.nearby.messages.k.a_2()
                        .a(subscribeOptions)
                        .a(new com.braledor.android.gms.nearby.messages.j() {
                            @Override
                            public void a() {
                                super.a();
                                AppLog.logInfo("Nearby: no longer publishing");
                                // When this override runs, both flags are cleared, so the next
                                // podcast change publishes right away and any pending republish is
                                // dropped.
                                publishing = false;
                                republishPending = false;
                            }
                        })
                        .a();

                com.braledor.android.gms.nearby.a_2.d.a(apiClient, publishedMessage, publishOptions)
                        .a(PublishCallback.forFragment(this));
            }
        }
    }

    void onPublishResult(com.braledor.android.gms.common.api.Status status) {
        AppLog.logInfo("Nearby: publish success? " + status.d());

        // A failure is logged with the text that i.b returns for the status code, when it returns
        // any.
        if (!status.d()) {
            String errorMessage = com.braledor.android.gms.nearby.messages.i.b(status.f());

            if (errorMessage != null) {
                AppLog.logInfo("Nearby: error " + errorMessage);
            }
        }

        // Republishes only if a newer request arrived while publishing was still true. Both flags
        // are cleared first because otherwise publishPodcasts would just set republishPending
        // again and return. For example, with publishing and republishPending both true, the flags
        // are reset and a fresh message is built. If the options override has already cleared
        // publishing, no republish happens.
        if (!republishPending || !publishing) {
            publishing = false;
            republishPending = false;
        } else {
            // Another publish was scheduled, publish the most recent info.
            publishing = false;
            republishPending = false;
            publishPodcasts();
        }
    }

    private void unpublishMessage(Message message) {
        // The first publish, or a reset before any publish, has no message to unpublish.
        if (message == null) {
            AppLog.logInfo("Nearby: unpublishMessage no message");
        } else {
            AppLog.logInfo("Nearby: Nearby.Messages.unpublish called");
            com.braledor.android.gms.nearby.a_2.d.a(apiClient, message).a(UnpublishCallback.getInstance());
        }
    }

    @Override
    public void d(int i) {
        AppLog.logInfo("Nearby: onConnectionSuspended");
    }

    @Override
    public void a(com.braledor.android.gms.common.a_2 result) {
        AppLog.logInfo("Nearby: onConnectionFailed");

        // Resolution is tried only when dialogShowing and resolvingError are both false, and only
        // if result.a() returns true; the outcome comes back to onActivityResult under request
        // code 1001.
        if (!dialogShowing && !resolvingError) {
            if (result.a()) {
                try {
                    resolvingError = true;
                    result.a(getActivity(), 1001);
                } catch (IntentSender.SendIntentException e) {
                    AppLog.logException(e);
                }
            } else {
                AppLog.logInfo("Nearby: GoogleApiClient connection failed");
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogShowing = false;
    }

    /**
     * Each call gets a fresh random messageId so receivers never take an update for a repeat,
     * along with the device id and the current time that receivers use for per-device ordering.
     * The podcasts array stores uuid, title and author under the keys u, t and a, which
     * onMessageReceived reads back. Returns null on a JSONException, in which case publishPodcasts
     * sends nothing.
     */
    private String buildPodcastsJson() {
        String messageContent = null;
        try {
            JSONObject rootJsonObject = new JSONObject();
            rootJsonObject.put("messageId", UUID.randomUUID().toString());
            rootJsonObject.put("deviceId", FormatUtils.getDeviceId(getActivity()));
            rootJsonObject.put("timestamp", System.currentTimeMillis());

            // The returned list must support remove, because the size loop shrinks it in place.
            List<com.obrorix.player.radio.fm.data.Podcast2> localPodcasts = podcastManager.getPlaylistsNamed("is_folder = 0 AND is_deleted = 0 ORDER BY added_date ASC");
            boolean sizeOk;
            // Each pass rebuilds the array and replaces the podcasts key, while messageId and
            // timestamp stay the same. For example, if 60 entries are too large but 57 fit, three
            // passes each drop the last entry before the Message constructor stops throwing.
            // Dropping from the end removes the entry that sorts last under the query's added_date
            // ordering.
            do {
                try {
                    JSONArray jsonPodcasts = new JSONArray();
                    for (com.obrorix.player.radio.fm.data.Podcast2 podcast : localPodcasts) {
                        JSONObject jsonPodcast = new JSONObject();
                        jsonPodcast.put("u", podcast.getUuid());
                        jsonPodcast.put("t", podcast.getTitle());
                        jsonPodcast.put("a", podcast.getAuthor());

                        jsonPodcasts.put(jsonPodcast);
                    }

                    rootJsonObject.put("podcasts", jsonPodcasts);

                    // A message that is too large throws; drop the last podcast and retry.
                    new Message(rootJsonObject.toString().getBytes(Charset.forName("UTF-8")));

                    sizeOk = true;
                } catch (IllegalArgumentException e) {
                    localPodcasts.remove(localPodcasts.size() - 1);
                    sizeOk = false;
                }
            } while (!sizeOk);

            AppLog.logInfo("Nearby json: " + rootJsonObject.toString());

            messageContent = rootJsonObject.toString();
        } catch (JSONException jsonException) {
            AppLog.logErrorWithCause("Nearby: Unable to publish podcasts to Nearby.", jsonException);
        }

        return messageContent;
    }

    private void onMessageReceived(Message message) {
        // The payload is decoded with the platform default charset, and then trim strips only
        // leading and trailing characters up to the space character, not ones in the middle. The
        // text is round-tripped through UTF-8 before parsing.
        String messageStr = new String(message.c());
        messageStr = messageStr.trim(); // filter unprintable characters
        byte[] messageBytes = messageStr.getBytes(Charset.forName("UTF-8"));
        String messageStrFull = new String(messageBytes);
        try {
            JSONObject rootJsonObject = new JSONObject(messageStrFull);

            // A missing messageId becomes null, which the set also stores, so after the first
            // id-less message every later one is dropped as a repeat.
            String messageId = rootJsonObject.optString("messageId", null);
            AppLog.logInfo("Nearby: received message " + messageId);
            if (receivedMessageIds.contains(messageId)) {
                AppLog.logError("Nearby: Message ignored as already received. ");
                return;
            } else {
                receivedMessageIds.add(messageId);
            }

            String deviceId = rootJsonObject.optString("deviceId", null);

            // Ignore repeated timestamps from devices.
            long timestamp = rootJsonObject.optLong("timestamp", 0);
            // A missing timestamp reads as 0, so such messages are dropped once the device has any
            // stored timestamp. The timestamp is stored before the device check below, so a later
            // update from an already-added device still advances it but is then dropped.
            Long oldTimestamp = deviceTimestamps.get(deviceId);
            if (oldTimestamp != null && oldTimestamp >= timestamp) {
                AppLog.logError("Nearby: Message ignored as message timestamp is too old.");
                return;
            }
            deviceTimestamps.put(deviceId, timestamp);

            // Ignore devices whose podcasts were already added.
            if (devicePodcasts.get(deviceId) != null) {
                AppLog.logError("Nearby: Device podcasts already added.");
                return;
            }

            // getJSONArray throws when podcasts is missing and the outer catch logs it, but by
            // then the message id and timestamp are already recorded.
            JSONArray jsonPodcasts = rootJsonObject.getJSONArray("podcasts");
            ArrayList<com.obrorix.player.radio.fm.server.ServerPodcast> serverPodcasts = new ArrayList<>();
            for (int i = 0; i < jsonPodcasts.length(); i++) {
                JSONObject jsonPodcast = jsonPodcasts.getJSONObject(i);

                com.obrorix.player.radio.fm.server.ServerPodcast podcast = new com.obrorix.player.radio.fm.server.ServerPodcast();
                podcast.setUuid(jsonPodcast.optString("u", null));
                podcast.setTitle(jsonPodcast.optString("t", null));
                podcast.setAuthor(jsonPodcast.optString("a", null));

                serverPodcasts.add(podcast);
            }

            AppLog.logError("Nearby: Message included " + serverPodcasts.size() + " podcasts.");

            // Only the first accepted list per device is kept until resetNearbyState empties the
            // map.
            devicePodcasts.put(deviceId, serverPodcasts);

            // refreshPodcastList touches views and the adapter, so it is posted to the UI thread.
            // getActivity() must be non-null here, or the outer catch logs the failure.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshPodcastList();
                    } catch (Exception e) {
                        AppLog.logErrorWithCause("Nearby: Unable to update podcasts list.", e);
                    }
                }
            });

        } catch (Exception e) {
            AppLog.logErrorWithCause("Nearby: Unable to read message.", e);
        }
    }

    /**
     * Keeps one entry per uuid across all devices and counts how many list entries carry each
     * uuid. It then sorts podcasts whose uuid is not in getPlaylistNames first, then higher counts
     * first, then by title with null treated as empty. For example, if device A shares X and Y and
     * device B shares Y and Z, the list holds X, Y and Z with counts 1, 2 and 1, so an
     * unsubscribed Y sorts before X and Z.
     */
    private void refreshPodcastList() {
        // Build podcasts list from all devices.
        podcasts.clear();
        Iterator<Map.Entry<String, List<com.obrorix.player.radio.fm.server.ServerPodcast>>> entries = devicePodcasts.entrySet().iterator();
        final Map<String, Integer> counts = new HashMap<>();
        while (entries.hasNext()) {
            Map.Entry<String, List<com.obrorix.player.radio.fm.server.ServerPodcast>> entry = entries.next();

            List<com.obrorix.player.radio.fm.server.ServerPodcast> devicePodcasts = entry.getValue();

            for (com.obrorix.player.radio.fm.server.ServerPodcast serverPodcast : devicePodcasts) {
                // A uuid is skipped once an earlier device has counted it, and the entry kept
                // comes from whichever device the HashMap yields first. Entries repeated within
                // one device's list are all added, because counts is updated only after this loop.
                if (counts.get(serverPodcast.getUuid()) == null) {
                    podcasts.add(serverPodcast);
                }
            }

            // Every occurrence counts, so a uuid listed twice by one device adds two.
            for (com.obrorix.player.radio.fm.server.ServerPodcast serverPodcast : devicePodcasts) {
                Integer count = counts.get(serverPodcast.getUuid());
                if (count == null) {
                    count = 0;
                }

                count = count + 1;
                counts.put(serverPodcast.getUuid(), count);
            }
        }

        // Show the empty view only when there are no podcasts.
        emptyView.setVisibility(podcasts.isEmpty() ? View.VISIBLE : View.GONE);

        final HashSet<String> subscribed = podcastManager.getPlaylistNames();
        Collections.sort(podcasts, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return comparePodcasts((com.obrorix.player.radio.fm.server.ServerPodcast) o1, (com.obrorix.player.radio.fm.server.ServerPodcast) o2);
            }

            public int comparePodcasts(com.obrorix.player.radio.fm.server.ServerPodcast podcast1, com.obrorix.player.radio.fm.server.ServerPodcast podcast2) {
                boolean podcast1subscribed = subscribed.contains(podcast1.getUuid());
                boolean podcast2subscribed = subscribed.contains(podcast2.getUuid());
                if (podcast1subscribed && !podcast2subscribed) {
                    // A subscribed podcast compares greater, so it sorts after unsubscribed ones.
                    return 1;
                } else if (!podcast1subscribed && podcast2subscribed) {
                    return -1;
                } else {
                    Integer podcast1Count = counts.get(podcast1.getUuid());
                    Integer podcast2Count = counts.get(podcast2.getUuid());
                    // A podcast with no count sorts after one that has a count.
                    if (podcast1Count == null) {
                        return 1;
                    } else if (podcast2Count == null) {
                        return -1;
                    } else if (podcast1Count > podcast2Count) {
                        return -1;
                    } else if (podcast2Count > podcast1Count) {
                        return 1;
                    } else {
                        String title1 = (podcast1.getTitle() == null) ? "" : podcast1.getTitle();
                        String title2 = (podcast2.getTitle() == null) ? "" : podcast2.getTitle();

                        return title1.compareTo(title2);
                    }
                }
            }
        });

        // The number of devices that shared podcasts.
        adapter.setHeaderThreshold(devicePodcasts.keySet().size());
        adapter.setPodcastCounts(counts);
        adapter.notifyDataSetChanged();
        adapter.rebuildSections();

        // Hides the wizard once any message has produced a list, even an empty one.
        wizardHolder.setVisibility(View.GONE);
    }
}
