package au.com.cytera.common.ui;

import au.com.cytera.license.UiUtils;

/**
 * The name the sync screens use for {@link UiUtils} (setupToolbar, showDialog).
 */
public class UiUtil extends UiUtils {
}
