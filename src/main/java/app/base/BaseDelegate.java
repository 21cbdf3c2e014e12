package app.base;

/**
 * Empty body; it only merges the listed interfaces.
 */
public abstract class BaseDelegate implements v3.d_2, z3.c_2.c_3, C3.a_2 {
}
