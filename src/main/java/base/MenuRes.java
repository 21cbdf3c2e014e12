/*
 * Holds one menu resource id in an assignable static field.
 */
package base;

/**
 * Menus of the full-screen text editor.
 */
public abstract class MenuRes {
    public static int editTextMenu = R.menu.edit_text_menu;
}
