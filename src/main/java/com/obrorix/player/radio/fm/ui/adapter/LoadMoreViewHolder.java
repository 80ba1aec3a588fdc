/*
 * Finds the footer's loading view, progress circle and button once, in the constructor. The holder
 * itself becomes the button's click listener, so each tap calls onLoadMore on the listener passed
 * at construction.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Podcast2;

// a footer row whose button asks the OnLoadMoreListener for more episodes
public class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Kept as public state for whoever binds this holder; the click path does not read it.
     */
    public Podcast2 podcast;
    public View rootView;
    public Context context;
    public View loadingView;
    public ProgressBar progressBar;
    public Button loadMoreButton;
    private OnLoadMoreListener listener;

    public LoadMoreViewHolder(View itemView, Podcast2 podcast, OnLoadMoreListener listener) {
        super(itemView);
        rootView = itemView;
        context = rootView.getContext();
        this.podcast = podcast;
        this.listener = listener;
        // These views are only looked up here; showing or hiding them is left to the holder's
        // owner.
        loadingView = itemView.findViewById(R.id.loading_more_episodes);
        progressBar = itemView.findViewById(R.id.progress_circle);
        loadMoreButton = itemView.findViewById(R.id.more_episodes_btn);
        loadMoreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A listener must be supplied: the tap calls it without a null check.
        listener.onLoadMore();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
