/*
 * Holds a discovery category's display title and category key, maps the key to a drawable resource
 * for its icon, and moves between Android components as a Parcelable. The key drives everything
 * non-trivial here: getCategoryIcon matches it by exact, case-sensitive string comparison, and the
 * parcel code writes and reads title then key in a fixed order.
 */
package com.obrorix.player.radio.fm.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.obrorix.player.radio.fm.R;

public class Category implements Parcelable {
    private String title;
    private String category;

    public Category() {
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the drawable for an exact key match, or -1 when the key matches none of the listed
     * names, so callers must check for -1 before using the value as a resource id. A null key
     * throws NullPointerException at the first equals call.
     */
    public int getCategoryIcon() {
        if (this.category.equals("Arts")) {
            return R.drawable.ic_palette_white_24dp;
        }
        if (this.category.equals("Education")) {
            return R.drawable.discover_category_arts;
        }
        if (this.category.equals("Business")) {
            return R.drawable.discover_category_business;
        }
        if (this.category.equals("Comedy")) {
            return R.drawable.discover_category_comedy;
        }
        if (this.category.equals("TV & Film")) {
            return R.drawable.discover_category_film;
        }
        if (this.category.equals("Games & Hobbies")) {
            return R.drawable.discover_category_games;
        }
        if (this.category.equals("Government & Organizations")) {
            return R.drawable.discover_category_government;
        }
        if (this.category.equals("Health")) {
            return R.drawable.discover_category_health;
        }
        if (this.category.equals("Kids & Family")) {
            return R.drawable.discover_category_kids;
        }
        if (this.category.equals("Music")) {
            return R.drawable.discover_category_music;
        }
        if (this.category.equals("News & Politics")) {
            return R.drawable.discover_category_news;
        }
        if (this.category.equals("Religion & Spirituality")) {
            return R.drawable.discover_category_religion;
        }
        if (this.category.equals("Science & Medicine")) {
            return R.drawable.discover_category_science;
        }
        if (this.category.equals("Society & Culture")) {
            return R.drawable.discover_category_society;
        }
        if (this.category.equals("Technology")) {
            return R.drawable.discover_category_technology;
        }
        if (this.category.equals("Sports & Recreation")) {
            return R.drawable.discover_category_sports;
        }
        // Reached for any unlisted or differently cased key, for example "arts" or "Sports".
        return -1;
    }

    /**
     * Returns the same field as getCategory.
     */
    public String getCategoryName() {
        return this.category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private Parcel constructor reads title first and category second, so this write
        // order and that read order must stay in step.
        dest.writeString(this.title);
        dest.writeString(this.category);
    }

    private Category(Parcel in) {
        this.title = in.readString();
        this.category = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
