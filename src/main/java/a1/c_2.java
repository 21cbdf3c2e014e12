/*
 * Hands an event to an executor. On that thread it looks up a backend by the name from context.b()
 * and lets the backend transform the event. It then passes the guard a task that runs app.result.G
 * and calls scheduler b with the context and 1. The callback receives null on success, or the
 * error when no backend is registered or any step throws.
 */
package a1;

import U0.p_2;
import U0.u_2;

import V0.m_2;

import b1.x_2;

import d1.b_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class c_2 implements e_2 {
    /**
     * The logger is named after u_2, not after this class.
     */
    private static final Logger f = Logger.getLogger(u_2.class.getName());
    private final Executor b;
    private final V0.e_2 c;
    private final x_2 a;
    private final c1.d_2 d;
    private final b_2 e;

    public c_2(Executor executor, V0.e_2 registry, x_2 scheduler, c1.d_2 store, b_2 guard) {
        b = executor;
        c = registry;
        a = scheduler;
        d = store;
        e = guard;
    }

    private Object d(p_2 context, U0.i_2 event) {
        app.result.G(context, event);
        a.b(context, 1);
        return null;
    }

    private void e(p_2 context, S0.h_2 callback, U0.i_2 event) {
        try {
            m_2 backend = c.a(context.b());
            if (backend == null) {
                String message = String.format("Transport backend '%s' is not registered", context.b());
                f.warning(message);
                callback.a(new IllegalArgumentException(message));
                return;
            }
            U0.i_2 decorated = backend.b(event);
            e.b(() -> d(context, decorated));
            callback.a(null);
        } catch (Exception exception) {
            f.warning("Error scheduling event " + exception.getMessage());
            callback.a(exception);
        }
    }

    @Override
    public void a(p_2 context, U0.i_2 event, S0.h_2 callback) {
        // Returns at once; the lookup and the callback both run later on the executor thread.
        b.execute(() -> e(context, callback, event));
    }
}
