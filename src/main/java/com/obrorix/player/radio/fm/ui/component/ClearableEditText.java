/*
 * EditText that shows a close-cross drawable at its right edge while it holds text. Lifting a
 * touch over that icon clears the text. A TextWatcher keeps the icon in step with the content, and
 * only the right compound drawable is swapped, so the left, top and bottom ones stay as they were.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obrorix.player.radio.fm.R;

public class ClearableEditText extends EditText {

    private Drawable clearIcon;

    public String defaultText = "";

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        this.clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_cross);
        // Bounds are needed because setCompoundDrawables uses each drawable's current bounds;
        // without them the icon would draw at zero size.
        this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(), this.clearIcon.getIntrinsicHeight());
        updateClearIcon();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText et = ClearableEditText.this;
                // With no icon showing, touches are never treated as clears.
                if (et.getCompoundDrawables()[2] == null) {
                    return false;
                }
                // 1 is MotionEvent.ACTION_UP, so clearing happens on release, not on press.
                if (event.getAction() != 1) {
                    return false;
                }
                // The hit zone is everything right of width minus right padding minus icon width;
                // for example, width 300, padding 16 and icon 48 give x > 236.
                if (event.getX() > ((float) ((et.getWidth() - et.getPaddingRight()) - ClearableEditText.this.clearIcon.getIntrinsicWidth()))) {
                    et.setText("");
                    ClearableEditText.this.hideClearIcon();
                }
                // Always returns false so the EditText still handles the touch for focus and
                // cursor placement.
                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ClearableEditText.this.updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void updateClearIcon() {
        if (getText().toString().equals("")) {
            hideClearIcon();
        } else {
            showClearIcon();
        }
    }

    void showClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], this.clearIcon, getCompoundDrawables()[3]);
    }

    void hideClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
    }
}
