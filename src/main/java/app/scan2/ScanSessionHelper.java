/*
 * Rebuilds menu group 1 from the intent on each call, so old filter items never pile up. Names in
 * allowed_filters are trimmed, matched case-insensitively and added in the caller's order. Each
 * item's id is its position in NAMES plus one, and its title comes from the same position in
 * TITLES.
 */
package app.scan2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;

import app.base.R;

/**
 * The filter items of the options menu (ids 1..6 as scan/EnhanceUtils maps them), limited by the
 * calling app's extras as the single-screen editor does: only with mediaplus_enable and at least
 * two names in allowed_filters.
 */
public final class ScanSessionHelper implements OptionsMenuUseCase {
    private static final String[] NAMES = {"auto", "noenhance", "linear", "magic", "gray", "blackwhite"};
    private static final int[] TITLES = {R.string.auto, R.string.no_enhance, R.string.linear, R.string.magic, R.string.gray, R.string.black_white};

    @Override
    public void display(Menu menu, Intent intent) {
        menu.removeGroup(1);
        String allowed = intent.getStringExtra("allowed_filters");
        String[] filters = TextUtils.isEmpty(allowed) ? null : allowed.split(",");
        if (!intent.getBooleanExtra("mediaplus_enable", false) || filters == null || filters.length <= 1) {
            return;
        }
        for (String filter : filters) {
            for (int i = 0; i < NAMES.length; i++) {
                // " Gray" matches gray and gives id 5; unknown names add nothing, and a name
                // listed twice is added twice.
                if (NAMES[i].equalsIgnoreCase(filter.trim())) {
                    menu.add(1, i + 1, Menu.NONE, TITLES[i]);
                }
            }
        }
        // Exclusive checkable group: checking one filter unchecks the others.
        menu.setGroupCheckable(1, true, true);
    }
}
