package app.base;

/**
 * Adds no behaviour beyond the interfaces it implements.
 */
public abstract class BaseWorker implements ApplicationInitializer, w3.a_2.a_3, A3.b_2.b_3, C3.a_2 {
}
