/*
 * Exposes one public static int that is not final, so any code can reassign it.
 */
package app.res;

public abstract class ResIdsSecondary {

    public static int resId = 2131887213;
}
