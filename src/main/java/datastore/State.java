package datastore;

import T3.g_2;

/**
 * Extended only by the states in this package, and every one passes null as the marker.
 */
abstract class State {
    private State() {
    }

    public State(g_2 marker) {
        this();
    }
}
