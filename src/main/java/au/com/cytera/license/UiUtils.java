/*
 * Static Android UI helpers for the soft keyboard, MaterialDialog-based message, confirm and
 * picker dialogs, dp-to-pixel and screen metrics, theme attribute lookup, opening episodes and
 * files in other apps, toolbar setup, and view backgrounds and margins. The dialog helpers chain
 * together: showInfoDialog, showMessageDialog and showErrorDialog reach showTitledDialog through
 * the four-argument showDialog, and run their runnable when the dialog is dismissed.
 * showConfirmDialog goes through the five-argument showDialog instead, whose runnable runs only on
 * the positive button. The density and status bar height use -1 as an unset marker, are filled on
 * the first call and are then shared for the life of the process. addPodcast flags a podcast in
 * PlaylistStore and refreshes its colors, and falls back to the info dialog when that fails.
 */
package au.com.cytera.license;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.Country;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import au.com.cytera.logging.AppLog;

import java.io.File;
import java.util.List;

public class UiUtils {
    /**
     * Shared by both getDensity overloads; -1 means not yet read, and after the first read the
     * value is reused for the rest of the process.
     */
    private static float cachedDensity = -1;
    /**
     * Uses the same -1 marker; a lookup that finds no framework dimen stores 0, which still counts
     * as cached, so the lookup runs only once.
     */
    private static int cachedStatusBarHeight = -1;

    public static final void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the window that owns this view, identified by the view's
        // window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The view serves only as a source of a Context; SHOW_FORCED flips the keyboard between shown
     * and hidden, whatever its current state.
     */
    public static final void toggleKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Accepts null; any exception from isShowing or dismiss is logged instead of propagating, so
     * callers need no guard of their own.
     */
    public static final void dismissDialog(ProgressDialog progressDialog) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static void dismissDialog(MaterialDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static final void showDialog(Context context, String title, String positiveAction, String message, final Runnable runnable) {
        // The second argument is shown as the dialog body and the fourth as the negative button
        // label, and showConfirmDialog relies on this order. Only the positive button runs the
        // runnable, so the runnable must be non-null whenever that button can be tapped.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).content(title).negativeText(message).positiveText(positiveAction).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                runnable.run();
            }
        });
        builder.show();
    }

    public static final void showDialog(Context context, String title, String message, final Runnable runnable) {
        // An icon of -1 fails the icon > 0 test, so no icon is set.
        showTitledDialog(context, -1, title, message, runnable);
    }

    public static final void showMessageDialog(Context context, String title, String message, final Runnable runnable) {
        showDialog(context, title, message, runnable);
    }

    /**
     * Builds a cancelable dialog with a single OK button. The callback is attached to the dismiss
     * listener, so it runs after OK and after a cancel alike. If building or showing throws, the
     * exception is logged and the callback does not run.
     */
    public static final void showTitledDialog(Context context, int icon, String title, String message, final Runnable callback) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // Only positive resource ids are applied; callers pass -1 for no icon.
            if (icon > 0) {
                builder.iconRes(icon);
            }
            builder.title(title);
            builder.content(message);
            builder.cancelable(true);
            builder.positiveText("OK");
            builder.dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static final void showInfoDialog(Context context, String title, String message, final Runnable runnable) {
        showDialog(context, title, message, runnable);
    }

    public static final void showErrorDialog(Context context, String message, final Runnable runnable) {
        showInfoDialog(context, "Error", message, runnable);
    }

    /**
     * On success the runnable runs at once. When a dialog is shown instead, the runnable runs when
     * that dialog is dismissed. For a null podcast with showError false, it never runs.
     */
    public static final void addPodcast(Context context, Podcast2 podcast, PlaylistStore playlistStore, ColorManager colorManager, boolean showError, Runnable runnable) {
        if (podcast == null) {
            if (showError) {
                AppLog.logInfo("Unable to add podcast.");
                showInfoDialog(context, "Unable to add podcast", "Try standing on one leg, looking north, and maybe restarting your device?", runnable);
            }
            return;
        }

        try {
            // The colors are refreshed for the podcast the store returns for this uuid, looked up
            // after the flag is written.
            playlistStore.setPlaylistFlag(podcast, true);
            colorManager.refreshPodcastColors(playlistStore.findPodcastByUuid(podcast.getUuid()));

            if (runnable != null) {
                runnable.run();
            }
        } catch (StorageException exception) {
            AppLog.logErrorWithCause("Unable to add podcast.", exception);

            if (showError) {
                showInfoDialog(context, "Unable to add podcast", "Try standing on one leg, looking north, and maybe restarting your device?", runnable);
            }
        }
    }

    /**
     * Builds a single-choice list whose item positions match the countries list, so the index
     * passed to the listener can index countries directly.
     */
    public static final void showCountryPicker(Context context, List<Country> countries, String currentCountryCode, final DialogInterface.OnClickListener listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("Change country");

        // Stays -1 when no country code equals currentCountryCode, including when that code is
        // null, so no item is preselected.
        int checkedItem = -1;
        String[] items = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            items[i] = country.getName();
            if (country.getCode().equals(currentCountryCode)) {
                checkedItem = i;
            }
        }

        builder.items(items);

        builder.itemsCallbackSingleChoice(checkedItem, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // The listener receives a null DialogInterface and must rely only on the index.
                listener.onClick(null, which);
                return true;
            }
        });

        builder.cancelable(true);
        builder.show();
    }

    /**
     * Delegates to the Resources overload below.
     */
    @SuppressWarnings("deprecation")
    public static final int dpToPx(int dp, Context context) {
        return dpToPx(dp, context.getResources());
    }

    public static final int dpToPx(int dp, Resources resources) {
        // applyDimension multiplies by the display density and the cast truncates. For example, 10
        // dp at density 1.5 gives 15 px, and 3 dp at 1.5 gives 4 px because 4.5 is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Hands the remote download URL, not a local file, to any app that can view that MIME type,
     * and passes the author and episode title as extras. When no app matches, a short toast is
     * shown instead.
     */
    @SuppressWarnings("deprecation")
    public static final void playEpisodeExternally(Podcast2 podcast, Episode episode, Context context) {
        String filename = episode.getDownloadUrl();
        String mimeType = episode.getFileType();

        // start an external application to play the file
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(filename), mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("artist", podcast.getAuthor());
        intent.putExtra("song", episode.getTitle());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application available to stream podcast episode.", Toast.LENGTH_SHORT).show();
        }
    }

    public static final void openFile(File file, String mimeType, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            intent.setDataAndType(apkURI, mimeType);
        } else {
            intent.setDataAndType(Uri.fromFile(file), mimeType);
        }

        // start an external application to play the file
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application available to play podcast episode.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the attribute through the context's theme, following references, and returns the
     * raw data, which is the packed color for a color attribute. If the theme lacks the attribute,
     * the new TypedValue's 0 is returned.
     */
    public static int getThemeColor(int attributeColor, Context context) {
        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attributeColor, typedValue, true);
        return typedValue.data;
    }

    /**
     * Returns the resource id the attribute points to, or 0 when the theme holds a literal value
     * or lacks the attribute.
     */
    public static int getThemeResourceId(int attribute, Context context) {
        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attribute, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Accepts a null menu and an id that is not in the menu, and does nothing in either case.
     */
    public static void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
        if (menu == null) {
            return;
        }

        MenuItem menuItem = menu.findItem(itemId);
        if (menuItem == null) {
            return;
        }

        menuItem.setVisible(visible);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Any orientation other than landscape, including undefined, counts as portrait.
     */
    public static boolean isPortrait(Context context) {
        return !isLandscape(context);
    }

    /**
     * The system setting is 1 when auto-rotate is on, so any other value means off. If the setting
     * is absent, this returns false, which treats rotation as on.
     */
    public static boolean isAutoRotateOff(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The first call on either overload fills the shared cache from the default display; later
     * calls return that value even when a different context is passed.
     */
    public static float getDensity(Activity activity) {
        if (cachedDensity == -1) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            cachedDensity = metrics.density;
        }
        return cachedDensity;
    }

    @SuppressWarnings("ConstantConditions")
    public static float getDensity(Context context) {
        if (cachedDensity == -1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            cachedDensity = metrics.density;
        }
        return cachedDensity;
    }

    /**
     * Returns the theme's actionBarSize converted to whole pixels with the current metrics, or 0
     * if the theme does not define it.
     */
    public static int getActionBarSize(Context context) {
        final TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * The resources of the first context passed fix the cached value for every later call.
     */
    public static int getStatusBarHeight(Context context) {
        if (cachedStatusBarHeight == -1) {
            cachedStatusBarHeight = getDimenPixelSize(context.getResources(), "status_bar_height");
        }
        return cachedStatusBarHeight;
    }

    private static int getDimenPixelSize(Resources res, String resName) {
        // Looks the dimen up by name in the framework package at runtime; a result of 0 means not
        // found, which gives a height of 0.
        int resId = res.getIdentifier(resName, "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    public static Drawable tintDrawable(int res, int color, Context context) {
        Drawable unwrapped = ContextCompat.getDrawable(context, res);
        // mutate gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource.
        Drawable wrapped = unwrapped.mutate();
        // SRC_IN keeps the drawable's alpha shape and paints it entirely in the given color.
        wrapped.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return wrapped;
    }

    /**
     * Change the space on the right hand side of the specified view
     *
     * @param view      View that should be animated
     * @param marginDp  Margin width in dp
     * @param isAnimate true to animate, false to change immediately
     */
    public static void animateRightMargin(final View view, int marginDp, boolean isAnimate) {
        final ViewGroup.MarginLayoutParams params;
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        } else {
            return; // layout params without margins, nothing to change
        }

        // Uses the cached density; for example, 16 dp at density 2 gives 32 px.
        final float scale = getDensity(view.getContext());
        final int offsetPixels = (int) (marginDp * scale);

        if (isAnimate) {
            final int startMargin = params.rightMargin;
            // Worked example: going from a 0 px margin to 32 px, changeInMargin is 32, so at
            // interpolatedTime 0.5 the margin is 16 px.
            final int changeInMargin = offsetPixels - startMargin;

            Animation layoutAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The same params object is written on every frame and set again, so the view
                    // lays out with the new margin.
                    params.rightMargin = startMargin + (int) (changeInMargin * interpolatedTime);
                    view.setLayoutParams(params);
                }
            };
            layoutAnimation.setDuration(200);
            view.startAnimation(layoutAnimation);
        } else {
            params.rightMargin = offsetPixels;
            // Changing the params in place does not trigger a layout by itself, so a layout pass
            // is requested.
            view.requestLayout();
        }
    }

    public static float scaleAndOffset(float base, float multiplier, float offset) {
        // Example: base 2, multiplier 3 and offset 1 give 7.
        return base * multiplier + offset;
    }


    /**
     * The activity's content view must already contain toolbar_container; otherwise the lookup
     * returns null and removeAllViews throws.
     */
    public static Toolbar setupToolbar(Settings2 settings, AppCompatActivity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        ViewGroup toolbarContainer = (ViewGroup) activity.findViewById(R.id.toolbar_container);
        // Clearing the container first keeps repeated calls from stacking toolbars in it.
        toolbarContainer.removeAllViews();
        // Given a root, inflate attaches the layout to the container and returns the container, so
        // the toolbar is found by searching inside it.
        View addedView = inflater.inflate(R.layout.toolbar, toolbarContainer);
        Toolbar toolbar = (Toolbar) addedView.findViewById(R.id.toolbar);
        // Popup menus follow the dark or light theme setting read from Settings2.
        toolbar.setPopupTheme(settings.isDarkTheme() ? R.style.ThemeOverlay_AppCompat_Dark : R.style.ThemeOverlay_AppCompat_Light);
        activity.setSupportActionBar(toolbar);

        return toolbar;
    }

    /**
     * Does nothing before Lollipop, for a null toolbar, or for a toolbar with no parent. The
     * elevation is set on the parent, which must be a FrameLayout or the cast throws.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setToolbarElevation(Toolbar toolbar, float elevation) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || toolbar == null || toolbar.getParent() == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((FrameLayout) toolbar.getParent()).setElevation(elevation); // Toolbar elevation
        }
    }

    /**
     * Null views are ignored. Below API 19, the color is wrapped in a ColorDrawable and set as the
     * background.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public static void setBackgroundColorCompat(View view, int color) {
        if (view == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            view.setBackgroundColor(color);
        } else {
            Drawable colorDrawable = new ColorDrawable(color);
            view.setBackground(colorDrawable);
        }
    }

    public static String toHexColor(int color) {
        // The mask drops the alpha byte and %06X pads to six digits; for example, 0xFF336699 gives
        // #336699 and 0x000000FF gives #0000FF.
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static void setSelectableBackground(View view) {
        // Reads the app's selectableItemBackground attribute from the view's theme. If it resolves
        // to nothing, the id is 0 and the existing background is removed.
        int[] attrs = new int[]{R.attr.selectableItemBackground};

        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs);
        int backgroundResource = typedArray.getResourceId(0, 0);

        view.setBackgroundResource(backgroundResource);
        // The TypedArray must be recycled after its last read; the id has already been copied out.
        typedArray.recycle();
    }

    public static void applyClickableBackground(View view) {
        setSelectableBackground(view);
    }

    /**
     * Asks to confirm the message; the runnable runs when the positive action is tapped.
     */
    public static final void showConfirmDialog(Context context, String message, String positiveAction, String negativeAction, final Runnable runnable) {
        // Through the argument order of the five-argument showDialog, the message becomes the
        // dialog body and negativeAction the negative button label.
        showDialog(context, message, positiveAction, negativeAction, runnable);
    }
}
