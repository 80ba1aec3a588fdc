/*
 * A FrameLayout row for the drawer's fixed options that inflates navigation_option into itself. It
 * shows a title, a count, a left icon, an optional right icon and a highlight background. The
 * title, icons and count visibility come from styled XML attributes or setters, and selection and
 * tint choose colors from theme attributes. Setters store state and then push it into the child
 * views; updateTitle and updateCount skip work while their views are null, so early values appear
 * once initViews runs.
 */
package com.obrorix.player.radio.fm.ui.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.cytera.license.UiUtils;

import com.obrorix.player.radio.fm.R;

public class NavigationOptionView extends FrameLayout {
    private TextView titleView;
    private TextView countView;
    private ImageView imageView;
    private ImageView rightImageView;
    private View highlightView;

    /**
     * Values from attributes or setters, kept apart from the child views so initViews can apply
     * them after inflation.
     */
    private String title;
    private int imageResId;
    private int rightImageResId;
    private boolean selected;
    private int count;
    /**
     * Defaults to true, both for the code-only constructor and when the attribute is absent.
     */
    private boolean showCount = true;
    /**
     * Zero means no tint; only a non-zero tint on a selected row overrides the theme text color.
     */
    private int tint;

    /**
     * Created from code, no inflation callback follows, so initViews is called directly; the XML
     * constructors rely on onFinishInflate instead.
     */
    public NavigationOptionView(Context context) {
        super(context);
        setupView(context);
        initViews();
    }

    public NavigationOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        setupView(context);
    }

    public NavigationOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
        setupView(context);
    }

    /**
     * Reads the styled values by index; a missing resource gives 0, which applyColors treats as no
     * icon. The TypedArray is recycled once read.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationOptionView);
        title = a.getString(0);
        imageResId = a.getResourceId(2, 0);
        rightImageResId = a.getResourceId(3, 0);
        showCount = a.getBoolean(1, true);
        a.recycle();
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.navigation_option, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Must run after setupView has inflated the layout, since every lookup below would otherwise
     * return null.
     */
    public void initViews() {
        this.setBackgroundResource(UiUtils.getThemeResourceId(R.attr.selectableItemBackground, getContext()));

        highlightView = findViewById(R.id.highlight);
        imageView = (ImageView) findViewById(R.id.image);
        rightImageView = (ImageView) findViewById(R.id.right_image);
        titleView = (TextView) findViewById(R.id.title);
        countView = (TextView) findViewById(R.id.count);
        countView.setVisibility(showCount ? View.VISIBLE : View.GONE);

        updateTitle();
        updateCount();
        applyColors();
    }

    private void applyColors() {
        updateHighlight();
        titleView.setTextColor(getTextColor());

        // A resource id of 0 leaves the image unchanged; the right icon becomes visible only when
        // an id was given.
        if (imageResId > 0) {
            imageView.setImageResource(imageResId);
            imageView.setColorFilter(getImageColor(), PorterDuff.Mode.SRC_IN);
        }
        if (rightImageResId > 0) {
            rightImageView.setImageResource(rightImageResId);
            rightImageView.setColorFilter(getIconColor(), PorterDuff.Mode.SRC_IN);
            rightImageView.setVisibility(View.VISIBLE);
        }
    }

    private void updateHighlight() {
        UiUtils.setBackgroundColorCompat(highlightView, getBackgroundColor());
    }

    private int getIconColor() {
        return UiUtils.getThemeColor(R.attr.playlistsIconColor, getContext());
    }

    private int getImageColor() {
        return UiUtils.getThemeColor(selected ? R.attr.colorPrimary : R.attr.playlistsIconColor, getContext());
    }

    private int getBackgroundColor() {
        return UiUtils.getThemeColor(selected ? R.attr.playlistsRowHighlight : 0, getContext());
    }

    private int getTextColor() {
        // For example, a selected row with a non-zero tint uses the tint, while an unselected row
        // always uses the theme's playlists text color.
        return ((tint != 0) && selected) ? tint : UiUtils.getThemeColor(selected ? R.attr.colorPrimary : R.attr.playlistsTextColor, getContext());
    }

    /**
     * Reapplies the highlight, text and icon colors at once; setTint does not, so a new tint shows
     * only on the next setSelected call.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        applyColors();
    }

    public void setCount(int count) {
        this.count = count;
        updateCount();
    }

    private void updateCount() {
        if (countView != null) {
            // Negative counts are shown as 0; for example, -3 displays "0".
            countView.setText(String.valueOf((count < 0) ? 0 : count));
        }
    }

    /**
     * Requires initViews to have run, since rightImageView is assigned only there.
     */
    public void setRightButtonOnClickListener(OnClickListener listener) {
        rightImageView.setOnClickListener(listener);
    }

    public void setText(String text) {
        this.title = text;
        updateTitle();
    }

    private void updateTitle() {
        if (titleView != null) {
            titleView.setText(title == null ? "" : title);
        }
    }

    public void setTint(int tint) {
        this.tint = tint;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
