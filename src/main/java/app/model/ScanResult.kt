/*
 * Idle and Aborted are singletons; Completed holds two flags and compares by value.
 */
package app.model

/**
 * The outcome of a scan from a T4U scanner.
 */
sealed class ScanResult {
    object Idle : ScanResult()
    object Aborted : ScanResult()
    data class Completed(val applyIntent: Boolean, val colorEnabled: Boolean) : ScanResult()
}
