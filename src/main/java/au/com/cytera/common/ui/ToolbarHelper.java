package au.com.cytera.common.ui;

import au.com.cytera.license.UiUtils;

/**
 * The name the settings screens use for {@link UiUtils}' toolbar helpers (setupToolbar).
 */
public class ToolbarHelper extends UiUtils {
}
