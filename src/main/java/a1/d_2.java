/*
 * Supplies c_2 instances from five providers. get() reads each provider in constructor order
 * (executor, registry, scheduler, store, guard), casts the values and builds a new c_2 on every
 * call, so nothing is cached here.
 */
package a1;

import E3.a_2;

import W0.b_2;

import b1.x_2;

import java.util.concurrent.Executor;

public final class d_2 implements b_2 {
    private final a_2 a;
    private final a_2 b;
    private final a_2 c;
    private final a_2 d;
    private final a_2 e;

    public d_2(a_2 executorProvider, a_2 registryProvider, a_2 schedulerProvider, a_2 storeProvider, a_2 guardProvider) {
        a = executorProvider;
        this.b = registryProvider;
        this.c = schedulerProvider;
        this.d = storeProvider;
        this.e = guardProvider;
    }

    public static d_2 a(a_2 executorProvider, a_2 registryProvider, a_2 schedulerProvider, a_2 storeProvider, a_2 guardProvider) {
        return new d_2(executorProvider, registryProvider, schedulerProvider, storeProvider, guardProvider);
    }

    /**
     * Builds c_2 directly from already resolved values; get() routes through it.
     */
    public static c_2 c(Executor executor, V0.e_2 registry, x_2 scheduler, c1.d_2 store, d1.b_2 guard) {
        return new c_2(executor, registry, scheduler, store, guard);
    }

    @Override
    public c_2 get() {
        return c((Executor) a.get(), (V0.e_2) b.get(), (x_2) c.get(), (c1.d_2) d.get(), (d1.b_2) e.get());
    }
}
