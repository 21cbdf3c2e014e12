/*
 * Mutable holder for three shake detection settings: an enabled flag, a long lastNoShakeTime and
 * an int jitter interval. Each field has a getter and a setter, and no logic in this class reads
 * them. Callers update the values in place and can compare instances by all three.
 */
package app.preview;

public final class ShakeDetectionData {

    private boolean shakeDetectionEnabled;

    private long lastNoShakeTime;

    private int jitterInterval;

    public ShakeDetectionData(boolean shakeDetectionEnabled, long lastNoShakeTime, int jitterInterval) {
        this.shakeDetectionEnabled = shakeDetectionEnabled;
        this.lastNoShakeTime = lastNoShakeTime;
        this.jitterInterval = jitterInterval;
    }

    public final int getJitterInterval() {
        return this.jitterInterval;
    }

    public final long getLastNoShakeTime() {
        return this.lastNoShakeTime;
    }

    public final boolean isShakeDetectionEnabled() {
        return this.shakeDetectionEnabled;
    }

    public final void setJitterInterval(int jitterInterval) {
        this.jitterInterval = jitterInterval;
    }

    public final void setLastNoShakeTime(long lastNoShakeTime) {
        this.lastNoShakeTime = lastNoShakeTime;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShakeDetectionData)) {
            return false;
        }
        ShakeDetectionData shakeDetectionData = (ShakeDetectionData) obj;
        // All three fields take part in equals and hashCode and all can change, so an instance
        // stored in a hash-based collection must not be changed through a setter while it is
        // stored there.
        return this.shakeDetectionEnabled == shakeDetectionData.shakeDetectionEnabled && this.lastNoShakeTime == shakeDetectionData.lastNoShakeTime && this.jitterInterval == shakeDetectionData.jitterInterval;
    }

    public final void setShakeDetectionEnabled(boolean shakeDetectionEnabled) {
        this.shakeDetectionEnabled = shakeDetectionEnabled;
    }

    public int hashCode() {
        // Long.hashCode XORs the high and low 32 bits of lastNoShakeTime, so the whole long value
        // affects the hash.
        return (((Boolean.hashCode(this.shakeDetectionEnabled) * 31) + Long.hashCode(this.lastNoShakeTime)) * 31) + Integer.hashCode(this.jitterInterval);
    }

    public String toString() {
        return "ShakeDetectionData(shakeDetectionEnabled=" + this.shakeDetectionEnabled + ", lastNoShakeTime=" + this.lastNoShakeTime + ", jitterInterval=" + this.jitterInterval + ")";
    }
}
