/*
 * Shows the directory's categories in a grid. They are fetched through discoverHelper once the
 * activity exists and again on reload, and a tapped row opens that category's page in
 * MainActivity. The categories list is shared by the adapter, the holders' click handlers and the
 * fetch callbacks, so each change to it is followed by notifyDataSetChanged. The progress circle
 * shows while the list is empty and hides when a fetch answers, and a failed fetch hands the
 * parent DiscoverFragment a retry that fetches again.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.server.Category;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.MainActivity;

import au.com.cytera.logging.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories tab: the directory's categories of the chosen region; one opens its podcasts.
 */
public class CategoriesFragment extends DiscoverBaseFragment {
    private final List<Category> categories = new ArrayList<>();
    private final CategoryAdapter adapter = new CategoryAdapter();
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.discover_recyclerview, container, false);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        recyclerView.setLayoutManager(layoutManager);

        progressBar = (ProgressBar) root.findViewById(R.id.progress_circle);
        // categories is a field, so a view rebuilt for the same fragment instance can find it
        // filled and skip the spinner.
        progressBar.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only an empty list triggers a fetch, so returning to a page that holds categories makes
        // no new request.
        if (categories.isEmpty()) {
            loadCategories();
        }
    }

    /** The categories of a newly chosen region; nothing until the page has its view. */
    public void reload() {
        // progressBar is only set in onCreateView, so null means there is no view yet; the fetch
        // then happens in onActivityCreated instead.
        if (progressBar != null) {
            categories.clear();
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            loadCategories();
        }
    }

    private void loadCategories() {
        discoverHelper.fetchCategories(new ResultCallback<List<Category>>() {
            @Override
            public void onResult(List<Category> result) {
                // The answer can arrive after the page has left its activity; returning early
                // skips the view and parent updates.
                if (getActivity() == null) {
                    return;
                }
                // Clearing first makes each answer replace the list, so two fetches that both
                // answer do not leave duplicate rows.
                categories.clear();
                categories.addAll(result);
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                ((DiscoverFragment) getParentFragment()).hideRetry();
            }

            @Override
            public void onError(int statusCode, String message) {
                // Logged before the activity check, so failures are recorded even for a detached
                // page.
                AppLog.logError("Failed to load categories. " + message);
                if (getActivity() == null) {
                    return;
                }
                // The retry given to the parent simply calls loadCategories again; the spinner
                // stays hidden until reload shows it.
                progressBar.setVisibility(View.GONE);
                ((DiscoverFragment) getParentFragment()).showRetry(() -> loadCategories());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layoutManager != null) {
            // The screen width can change on rotation, so the columns are worked out again;
            // layoutManager is null until the view exists.
            layoutManager.setSpanCount(getSpanCount());
        }
    }

    void onCategoryClick(Category category) {
        Fragment fragment = CategoryFragment.newInstance(category);
        ((MainActivity) getActivity()).addFragment(fragment);
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {
        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_category_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(CategoryHolder holder, int position) {
            Category category = categories.get(position);
            holder.titleView.setText(category.getCategoryName());
            // -1 marks a category without its own drawable, which then gets the society image.
            int icon = category.getCategoryIcon();
            // an unknown category has no icon of its own
            holder.imageView.setImageResource(icon == -1 ? R.drawable.discover_category_society : icon);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView imageView;

        CategoryHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            itemView.findViewById(R.id.row_button).setOnClickListener(v -> {
                // getAdapterPosition can be -1 while the holder is being rebound, and the list may
                // have shrunk since binding, so the bounds check drops such taps.
                int position = getAdapterPosition();
                if (position >= 0 && position < categories.size()) {
                    onCategoryClick(categories.get(position));
                }
            });
        }
    }
}
