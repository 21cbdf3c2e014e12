package app.base;

/**
 * Declares nothing itself; it only joins these interfaces into one type.
 */
public abstract class BaseComponent implements entry.EntryInjector, host.HostInjector, screen.ScreenInjector, v3.a_2, z3.a_2.a_3, A3.f_2.a_2, C3.a_2 {
}
