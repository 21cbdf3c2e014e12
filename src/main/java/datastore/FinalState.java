/*
 * Terminal State that holds the Throwable that ended the store.
 */
package datastore;

final class FinalState extends State {
    private final Throwable finalException;

    public FinalState(Throwable finalException) {
        super(null);
        this.finalException = finalException;
    }

    public final Throwable getFinalException() {
        return this.finalException;
    }
}
