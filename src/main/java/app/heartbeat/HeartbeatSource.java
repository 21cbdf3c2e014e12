/*
 * Contract for obtaining the encoded heartbeat payload as a v1.j_2 value.
 */
package app.heartbeat;

public interface HeartbeatSource {
    v1.j_2 getHeartbeatData();

}
