/*
 * Callback for a load: onStart before the work, onResult with the value, onFinish after. Start and
 * finish default to doing nothing.
 */
package app.scan2;

public interface LoadListener<T> {
    default void onFinish() {
    }

    void onResult(T result);

    default void onStart() {
    }

    public abstract class DefaultImpls {
        public static void onStart(LoadListener loadListener) {
        }

        public static void onFinish(LoadListener loadListener) {
        }
    }

}
