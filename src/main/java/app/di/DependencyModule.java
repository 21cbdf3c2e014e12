package app.di;

/**
 * The application module the graph's application-scope bindings are provided from.
 */
public final class DependencyModule {
}
