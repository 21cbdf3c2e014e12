package app.scan2;

public interface LoadListener {
    void onFinish();

    void onResult(Object result);

    void onStart();

    /**
     * No-op onStart and onFinish for listeners that only need onResult.
     */
    public abstract class DefaultImpls {
        public static void onStart(LoadListener loadListener) {
        }

        public static void onFinish(LoadListener loadListener) {
        }
    }

}
