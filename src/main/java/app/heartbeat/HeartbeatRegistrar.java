/*
 * Supplies a component holding an empty HeartbeatComponent instance, registered under the
 * HeartbeatComponent type.
 */
package app.heartbeat;

import b2.c_2;

public abstract class HeartbeatRegistrar {
    public static c_2 create() {
        return c_2.l(new HeartbeatComponent() {
        }, HeartbeatComponent.class);
    }
}
