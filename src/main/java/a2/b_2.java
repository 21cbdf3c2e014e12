/*
 * Implements Z1.a_2 with an empty body; a_2 uses it as its fallback.
 */
package a2;

public class b_2 implements Z1.a_2 {
}
