/*
 * Supplies x_2 from four providers. get() resolves context, store, config and clock in that order
 * and hands them to h_2.a. The result is passed through W0.d_2.c with a message against null
 * returns, then cast.
 */
package a1;

import E3.a_2;

import W0.b_2;

import android.content.Context;

import b1.x_2;

public final class i_2 implements b_2 {
    private final a_2 a;
    private final a_2 b;
    private final a_2 c;
    private final a_2 d;

    public i_2(a_2 contextProvider, a_2 storeProvider, a_2 configProvider, a_2 clockProvider) {
        a = contextProvider;
        this.b = storeProvider;
        this.c = configProvider;
        this.d = clockProvider;
    }

    public static i_2 a(a_2 contextProvider, a_2 storeProvider, a_2 configProvider, a_2 clockProvider) {
        return new i_2(contextProvider, storeProvider, configProvider, clockProvider);
    }

    /**
     * Static form that get() calls; callers holding resolved values can call it directly.
     */
    public static x_2 c(Context context, c1.d_2 store, b1.f_2 config, e1.a_2 clock) {
        return (x_2) W0.d_2.c(h_2.a(context, store, config, clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public x_2 get() {
        return c((Context) a.get(), (c1.d_2) b.get(), (b1.f_2) c.get(), (e1.a_2) d.get());
    }
}
