/*
 * Converts each int to float, keeping order and length: {800, 600} becomes {800f, 600f}.
 */
package app.scanner.image

/**
 * A region's corners as the crop view takes them.
 */
object RegionBounds {
    @JvmStatic
    fun from(region: IntArray): FloatArray = FloatArray(region.size) { region[it].toFloat() }
}
