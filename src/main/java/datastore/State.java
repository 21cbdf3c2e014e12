/*
 * Base of the store's states; subclasses pass null to the marker constructor.
 */
package datastore;

import kotlin.jvm.internal.DefaultConstructorMarker;

abstract class State {
    private State() {
    }

    public State(DefaultConstructorMarker marker) {
        this();
    }
}
