/*
 * Fills the rows of a chapter-list dialog from a list of Segment objects and sends row and link
 * taps back to a ChapterClickListener. The dialog hands itself in through setDialog. Rows are only
 * filled after that, and each click passes that same dialog on to the listener. The playing
 * segment and its position are fixed at construction. A row is dimmed when its segment counts as
 * ended by that position, and the row equal to the playing segment gets the highlight colour.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.bumptech.glide.Glide;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Segment;

import au.com.cytera.util2.FormatUtils;
import au.com.cytera.util.StringUtils;
import au.com.cytera.license.UiUtils;

import java.io.File;
import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> implements MDAdapter {
    /**
     * Playback position passed to Segment.isEndedBy for every row. It never changes after
     * construction, so the dimming reflects the moment the adapter was built.
     */
    private final int currentPosition;
    private final List<Segment> chapters;
    private final ChapterClickListener listener;
    private final int activeColor;
    /**
     * Resolved from the theme attribute textPrimaryColor. It is used for every title except the
     * one matching currentChapter, which gets activeColor.
     */
    private final int inactiveColor;
    private final Segment currentChapter;
    /**
     * Null until the dialog calls setDialog. Both binding and clicks depend on it.
     */
    private MaterialDialog dialog;

    public interface ChapterClickListener {
        void onChapterClicked(MaterialDialog dialog, int index, Segment segment);

        void onChapterLinkClicked(MaterialDialog dialog, String url, Segment segment);
    }

    public ChapterAdapter(List<Segment> chapters, Segment playingNow, int playingNowPosition, int highlightColor, Context context, ChapterClickListener listener) {
        this.chapters = chapters;
        this.currentChapter = playingNow;
        this.currentPosition = playingNowPosition;
        this.activeColor = highlightColor;
        this.listener = listener;
        this.inactiveColor = UiUtils.getThemeColor(R.attr.textPrimaryColor, context);
    }

    public Segment getChapter(int position) {
        return chapters.get(position);
    }

    @Override
    public void setDialog(MaterialDialog materialDialog) {
        this.dialog = materialDialog;
    }

    @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
    public ChapterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chapter_dialog, parent, false);
        return new ChapterViewHolder(itemView, this);
    }

    @Override
        public void onBindViewHolder(ChapterViewHolder holder, int position) {
            bindChapter(holder, position);
        }
    public void bindChapter(ChapterViewHolder holder, int position) {
        // Binding is skipped until setDialog has run, so a row bound before then keeps whatever
        // its views already showed.
        if (dialog == null) {
            return;
        }
        Segment chapter = chapters.get(position);

        // A blank source hides the image. Otherwise the source is treated as a local file path and
        // loaded into the image by Glide.
        if (StringUtils.isBlank(chapter.getSource())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(holder.image.getContext()).load(new File(chapter.getSource())).into(holder.image);
        }

        holder.title.setText(chapter.getTitle());
        holder.time.setText(FormatUtils.formatMillis(chapter.getStart()));

        // Played chapters get half opacity on both title and time, and all others get full
        // opacity.
        boolean played = chapter.isEndedBy(currentPosition);
        holder.title.setAlpha(played ? 0.5f : 1f);
        holder.time.setAlpha(played ? 0.5f : 1f);
        // Matching uses Segment.equals, so the highlighted row is the one equal to the segment
        // given at construction, not the one at a given index.
        boolean current = chapter.equals(currentChapter);
        holder.title.setTextColor(current ? activeColor : inactiveColor);

        // The link view shows only for a non-blank summary, which is the string onClick later
        // hands to onChapterLinkClicked as the url.
        if (StringUtils.isBlank(chapter.getSummary())) {
            holder.link.setVisibility(View.GONE);
        } else {
            holder.link.setVisibility(View.VISIBLE);
        }
    }

        @Override
        public int getItemCount() {
            return chapters.size();
        }

        public static class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final ImageView image;
            final TextView title;
            final TextView time;
            final View link;

            /**
             * The owning adapter, read on each click for its listener, its dialog and its
             * chapters.
             */
            final ChapterAdapter holder;

            public ChapterViewHolder(View itemView, ChapterAdapter adapter) {
                super(itemView);

                this.image = (ImageView)itemView.findViewById(R.id.image);
                this.title = (TextView)itemView.findViewById(R.id.title);
                this.time = (TextView)itemView.findViewById(R.id.time);
                this.link = itemView.findViewById(R.id.link);

                this.holder = adapter;
                // The row and the link view share this one listener, and onClick tells them apart
                // by view id.
                itemView.setOnClickListener(this);
                link.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (holder.listener == null) {
                    return;
                }

                // The position is looked up at click time rather than bind time, so it follows any
                // changes to the list since the row was bound.
                Segment chapter = holder.getChapter(getAdapterPosition());
                MaterialDialog dialog = holder.dialog;
                // A link tap with a blank summary matches neither branch and is ignored. A tap on
                // the item view reaches onChapterClicked only when that view's id is R.id.row.
                if (v.getId() == R.id.link && StringUtils.isNotBlank(chapter.getSummary())) {
                    holder.listener.onChapterLinkClicked(dialog, chapter.getSummary(), chapter);
                } else if (v.getId() == R.id.row) {
                    holder.listener.onChapterClicked(dialog, getAdapterPosition(), chapter);
                }
            }
        }

}
