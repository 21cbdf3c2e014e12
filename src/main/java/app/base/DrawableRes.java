/*
 * Holds drawable resource ids as public static ints: ten numbered fields with literal values, and
 * three named fields copied from R when the class initializes.
 */
package app.base;

public abstract class DrawableRes {
    /**
     * None of these fields is final, so any caller may overwrite a value, and every later reader
     * then sees the change.
     */
    public static int drawableRes0 = 2131230860;

    public static int drawableRes1 = 2131230862;
    public static int drawableRes2 = 2131230867;

    public static int drawableRes3 = 2131230882;



    public static int drawableRes4 = 2131230884;
    public static int drawableRes5 = 2131230885;
    public static int drawableRes6 = 2131230886;
    public static int drawableRes7 = 2131230887;

    public static int drawableRes8 = 2131230905;

    public static int drawableRes9 = 2131230994;


    // Named ids the callers read, from R.
    public static int editModeBackground = R.drawable.edit_mode_background;
    public static int selectedItemBackground = R.drawable.selected_item_background;
    public static int touchHighlight = R.drawable.touch_highlight;
}
