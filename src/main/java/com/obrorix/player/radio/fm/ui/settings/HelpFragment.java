/*
 * Builds the help screen from two parallel string arrays, one item per question with its answer
 * shown or hidden by taps, and wires buttons for the feedback e-mail and the licences screen. A
 * tap on a question and isAvailable both toggle answers through onViewClick, so they share one
 * rule for open and closed. The injected stores and services are used only by being passed on to
 * EmailSender.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.util.filter.EmailSender;

import au.com.cytera.util2.Condition;

/**
 * Help and feedback: questions whose answers open on a tap, a feedback e-mail and the open-source
 * licences. While an answer is open, the back key closes it first.
 */
public class HelpFragment extends Fragment implements Condition {

    // Set by HelpFragmentMembersInjector; they are what the feedback e-mail reports on.
    PlaylistStore playlistStore;
    EpisodeStore episodeStore;
    PodcastStore podcastStore;
    Settings2 settings;
    FileStorage fileStorage;
    PlaybackController playbackController;
    DownloadServiceManager downloadServiceManager;

    /**
     * Kept so isAvailable can walk the items later; it stays null until onCreateView runs.
     */
    private ViewGroup faqList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((PocketcastsApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);

        View view = inflater.inflate(R.layout.fragment_help, container, false);
        faqList = (ViewGroup) view.findViewById(R.id.faq_list);
        String[] questions = getResources().getStringArray(R.array.help_questions);
        String[] answers = getResources().getStringArray(R.array.help_answers);
        // The question array sets the count; the answer array needs at least as many entries, or
        // answers[i] throws.
        for (int i = 0; i < questions.length; i++) {
            // Inflated with the list as parent for its layout params but not attached; addView
            // attaches it below.
            View item = inflater.inflate(R.layout.help_faq_item, faqList, false);
            TextView answer = (TextView) item.findViewById(R.id.answer);
            ((TextView) item.findViewById(R.id.question)).setText(questions[i]);
            answer.setText(answers[i]);
            // The listener receives this item's answer, so each question toggles only its own
            // answer.
            item.findViewById(R.id.question).setOnClickListener(HelpFragmentClickListener.create(answer));
            faqList.addView(item);
        }

        view.findViewById(R.id.send_feedback).setOnClickListener(v -> sendFeedback());
        view.findViewById(R.id.open_licenses).setOnClickListener(v -> startActivity(new Intent(getActivity(), LicensesActivity.class)));
        return view;
    }

    /** Shows or hides the answer under a tapped question. */
    static void onViewClick(View answer, View question) {
        // Anything not VISIBLE, whether GONE or INVISIBLE, counts as closed, so a tap on it opens
        // the answer.
        boolean open = answer.getVisibility() != View.VISIBLE;
        answer.setVisibility(open ? View.VISIBLE : View.GONE);
        // The question's activated state mirrors whether its answer is open.
        question.setActivated(open);
    }

    private void sendFeedback() {
        EmailSender emailSender = new EmailSender(playlistStore, episodeStore, podcastStore, playbackController, downloadServiceManager, settings, fileStorage, getActivity());
        // The subject ends with the version name after "v"; the body passed is empty.
        emailSender.sendEmail("Android podcast player feedback. v" + settings.getVersionName(), "");
    }

    /** Closes every open answer; true when there was one, so the back key is used up. */
    @Override
    public boolean isAvailable() {
        boolean closed = false;
        // Checking faqList in the loop condition makes a call before the view exists return false.
        for (int i = 0; faqList != null && i < faqList.getChildCount(); i++) {
            View item = faqList.getChildAt(i);
            View answer = item.findViewById(R.id.answer);
            // Every open answer is closed, not only the first, and one is enough to return true.
            if (answer.getVisibility() == View.VISIBLE) {
                onViewClick(answer, item.findViewById(R.id.question));
                closed = true;
            }
        }
        return closed;
    }
}
