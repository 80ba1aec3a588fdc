/*
 * Serializable podcast summary whose playable variants are kept as a lazily created list of Type
 * entries. showTypeChooser turns one variant into a fresh Episode carrying the variant's url plus
 * this podcast's author and title, and hands it to an ItemCallback along with the podcast image.
 * With more than one variant, the user first picks one through a dialog.
 */
package com.obrorix.player.radio.fm.server;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Podcast implements Serializable {
    private String author;
    private String title;
    private String imageUrl;
    private List<Type> types;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<Type> getTypes() {
        // Null until the first addType call.
        return types;
    }

    public void addType(Type type) {
        if (types == null) {
            types = new ArrayList<>();
        }
        types.add(type);
    }

    /**
     * Needs at least one type: a null list throws NullPointerException, and an empty list throws
     * IndexOutOfBoundsException at get(0). With one type the callback fires at once; with two or
     * more it fires only if the user taps an option.
     */
    public void showTypeChooser(Context context, final ItemCallback callback) {
        final List<Type> typeList = getTypes();

        if (typeList.size() > 1) {
            String[] options = new String[typeList.size()];
            for (int i = 0; i < typeList.size(); i++) {
                options[i] = typeList.get(i).getName();
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle("Which podcast type would you like?");
            // The -1 leaves no option preselected. The tapped index maps directly into typeList
            // because the options were built in the same order.
            dialogBuilder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Type type = typeList.get(which);
                    Episode episode = new Episode();
                    episode.setUrl(type.getUrl());
                    episode.setAuthor(getAuthor());
                    episode.setTitle(getTitle());
                    callback.onChosen(episode, getImageUrl());
                    dialog.dismiss();
                }
            });
            dialogBuilder.setCancelable(true);
            // Cancel or back dismisses the dialog without calling the callback.
            dialogBuilder.setNeutralButton("Cancel", null);
            dialogBuilder.show();
        } else {
            Type type = typeList.get(0);
            Episode episode = new Episode();
            episode.setUrl(type.getUrl());
            episode.setAuthor(getAuthor());
            episode.setTitle(getTitle());
            callback.onChosen(episode, getImageUrl());
        }
    }

    public String getFirstUrl() {
        // Null when no types were added or the list is empty.
        return types != null && !types.isEmpty() ? types.get(0).getUrl() : null;
    }

    public interface ItemCallback {
        void onChosen(Episode episode, String imageUrl);
    }
}
