/*
 * Kotlin extension getters on Intent for the camera screen's settings. Most delegate to
 * ScanIntents, while night_mode and output_format are read straight from the extras with defaults
 * false and 0. getLocation parses the text it gets: "12.5, 40.25" gives latitude 12.5 and
 * longitude 40.25. Anything that does not leave exactly two numbers after unparsable parts are
 * dropped gives null.
 */
package util

import android.content.Intent
import android.location.Location
import app.scanner.image.ScanIntents

// The camera screen's readers of the extras ScanFragment sends (one reader: ScanIntents).

fun Intent.isShakeDetector() = ScanIntents.isShakeDetector(this)
fun Intent.getJitterInterval() = ScanIntents.getJitterInterval(this)
/**
 * The timeout is converted to Float here, whatever type ScanIntents returns.
 */
fun Intent.getDelay() = ScanIntents.getAutoCaptureTimeout(this).toFloat()
fun Intent.getNightMode() = getBooleanExtra("night_mode", false)
fun Intent.isCornerDetection() = ScanIntents.isCornerDetection(this)
fun Intent.isMetadataOnDisplay() = ScanIntents.isMetadataOnDisplay(this)
fun Intent.isTransparentMetadata() = ScanIntents.isTransparentMetadata(this)
fun Intent.getJpegQuality() = ScanIntents.getOriginalCompression(this)
fun Intent.getOutputFormat() = getIntExtra("output_format", 0)
fun Intent.getExposureCompensation() = ScanIntents.getExposureCompensation(this)
fun Intent.getBorderThreshold() = ScanIntents.getBorderThreshold(this)

/** last_known_location_key as "latitude,longitude". */
fun Intent.getLocation(): Location? = ScanIntents.getLastKnownLocation(this)
    ?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }
    ?.let { Location("intent").apply { latitude = it[0]; longitude = it[1] } }
