/*
 * Data is the State that carries a stored value together with the hash it had when stored.
 * checkNotMutated recomputes the hash so that in-place changes to a value that should stay
 * unchanged are caught.
 */
package datastore;

final class Data extends State {
    private final Object value;
    private final int valueHash;

    public Data(Object value, int valueHash) {
        super(null);
        this.value = value;
        this.valueHash = valueHash;
    }

    // The hash taken when the value was stored must still match.
    public final void checkNotMutated() {
        Object value = this.value;
        // A null value counts as hash 0, so Data(null, 0) passes and Data(null, 5) throws.
        if (!((value != null ? value.hashCode() : 0) == this.valueHash)) {
            throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
        }
    }

    public final Object getValue() {
        return this.value;
    }
}
