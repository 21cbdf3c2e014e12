/*
 * Holds resource ids as public static ints: eleven numbered literal fields, one string id from
 * R.string and five color ids from R.color.
 */
package app.base;

public abstract class StringRes {

    public static int stringRes0 = 2131099682;

    public static int stringRes1 = 2131099683;


    public static int stringRes2 = 2131099684;

    public static int stringRes3 = 2131099700;

    public static int stringRes4 = 2131099701;

    public static int stringRes5 = 2131099745;

    public static int stringRes6 = 2131099754;

    public static int stringRes7 = 2131100423;

    public static int stringRes8 = 2131100436;

    public static int stringRes9 = 2131100443;

    public static int stringRes10 = 2131100445;


    // Named ids the callers read, from R.
    public static int ERROR_EDITING = R.string.error_editing;
    /**
     * These five are color resource ids, not string ids, so they are for color lookups.
     */
    public static int black = R.color.black;
    public static int blue = R.color.blue;
    public static int green = R.color.green;
    public static int red = R.color.red;
    public static int white = R.color.white;
}
