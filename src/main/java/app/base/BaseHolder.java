package app.base;

/**
 * Adds no members; it only combines the listed interfaces.
 */
public abstract class BaseHolder implements v3.b_2, A3.a_2.a_3, A3.b_2.d_2, C3.a_2 {
}
