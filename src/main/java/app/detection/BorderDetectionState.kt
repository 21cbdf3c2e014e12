/*
 * Each state is a singleton object, so states compare by identity; FrameManager.update returns
 * only Tilted, Stable, Detected or Moving.
 */
package app.detection

/**
 * What live border detection makes of the latest camera frame.
 */
sealed class BorderDetectionState {
    object Idle : BorderDetectionState()
    object NotDetected : BorderDetectionState()
    object Detected : BorderDetectionState()
    object Stable : BorderDetectionState()
    object Moving : BorderDetectionState()
    object Tilted : BorderDetectionState()
    object Blurred : BorderDetectionState()
    object Unknown : BorderDetectionState()
}
