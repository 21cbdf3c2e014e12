/*
 * State that records the Throwable raised by a failed read.
 */
package datastore;

final class ReadState extends State {
    private final Throwable readException;

    public ReadState(Throwable readException) {
        super(null);
        this.readException = readException;
    }

    public final Throwable getReadException() {
        return this.readException;
    }
}
