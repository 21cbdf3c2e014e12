/*
 * Holds one dimension resource id in a public, non-final static field.
 */
package app.base;

public abstract class DimenRes {

    public static int dimenRes0 = 2131165340;

}
