/*
 * Holds two string resource ids in assignable static fields.
 */
package base;

/**
 * Titles of the full-screen text editor.
 */
public abstract class TitleRes {
    public static int titleWhenEmpty = R.string.add_text;
    public static int titleWhenFilled = R.string.edit_text;
}
