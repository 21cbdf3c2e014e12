/*
 * Supplies b1.f_2 from a clock provider: get() resolves the clock and hands it to f_2.a. The
 * result is passed through W0.d_2.c with a message against null returns, then cast.
 */
package a1;

import E3.a_2;

import W0.b_2;

public final class g_2 implements b_2 {
    private final a_2 a;

    public g_2(a_2 clockProvider) {
        a = clockProvider;
    }

    public static b1.f_2 a(e1.a_2 clock) {
        return (b1.f_2) W0.d_2.c(f_2.a(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static g_2 b(a_2 clockProvider) {
        return new g_2(clockProvider);
    }

    @Override
    public b1.f_2 get() {
        return a((e1.a_2) a.get());
    }
}
