/*
 * Records heartbeat entries into a HeartbeatStore and turns the stored entries into a compressed
 * text payload. Each entry is a millisecond timestamp plus an agent string from userAgentProvider.
 * recordHeartbeatTask and getHeartbeatData hand recordHeartbeat or buildHeartbeatPayload to the
 * injected executor through m_2.c. Both workers are synchronized on the controller, so a record
 * never interleaves with a payload build. component() and fromContainer wire the context, sdkName,
 * dependency set, agent provider and executor from a container.
 */
package app.heartbeat;

import W1.e_2;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import b2.E_2;
import b2.c_2;
import b2.d_2;
import b2.q_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q2.b_2;

import v1.m_2;

public class HeartbeatController implements HeartbeatSource, HeartbeatFlusher {

    private final b_2 heartbeatProvider;
    private final Set dependencies;
    private final Executor executor;
    private final b_2 userAgentProvider;
    private final Context context;

    private HeartbeatController(Context context, String sdkName, Set dependencies, b_2 userAgentProvider, Executor systemExecutor) {
        // Each call of this provider lambda builds a new HeartbeatStore through createStore;
        // nothing in this class keeps the store between calls.
        this(() -> createStore(context, sdkName), dependencies, systemExecutor, userAgentProvider, context);
    }

    /**
     * Takes the store provider directly, so a caller can supply its own store source instead of
     * createStore.
     */
    HeartbeatController(b_2 provider, Set dependencies, Executor executor, b_2 userAgentProvider, Context context) {
        this.heartbeatProvider = provider;
        this.dependencies = dependencies;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    public static c_2 component() {
        // The same executorDep key object is both declared as a dependency and passed to
        // fromContainer for the lookup, so the declared executor and the fetched one match.
        E_2 executorDep = E_2.a(Y1.a_2.class, Executor.class);
        Class[] interfaces = {HeartbeatSource.class, HeartbeatFlusher.class};
        return c_2.f(HeartbeatController.class, interfaces).b(q_2.j(Context.class)).b(q_2.j(e_2.class))
                .b(q_2.m(HeartbeatComponent.class)).b(q_2.l(w2.i_2.class)).b(q_2.i(executorDep))
                .f(container -> fromContainer(executorDep, container)).d();
    }

    /**
     * Maps container values onto the constructor. e_2.o() becomes sdkName, and the
     * HeartbeatComponent set from container.d becomes dependencies, whose size gates
     * recordHeartbeatTask.
     */
    private static HeartbeatController fromContainer(E_2 executorKey, d_2 container) {
        return new HeartbeatController((Context) container.a(Context.class), ((e_2) container.a(e_2.class)).o(),
                container.d(HeartbeatComponent.class), container.e(w2.i_2.class), (Executor) container.f(executorKey));
    }

    private final synchronized String buildHeartbeatPayload() throws IOException, JSONException {
        HeartbeatStore store = (HeartbeatStore) this.heartbeatProvider.get();
        // The entry list is taken before prune() is called on the store.
        List heartbeats = store.getEntries();
        store.prune();
        // One object per entry holds its agent and its dates array; the whole list is wrapped as
        // {"heartbeats": [...], "version": "2"}.
        JSONArray heartbeatsArray = new JSONArray();
        for (int i = 0; i < heartbeats.size(); i++) {
            HeartbeatEntry entry = (HeartbeatEntry) heartbeats.get(i);
            JSONObject heartbeatsObj = new JSONObject();
            heartbeatsObj.put("agent", entry.getAgent());
            heartbeatsObj.put("dates", new JSONArray(entry.getDates()));
            heartbeatsArray.put(heartbeatsObj);
        }
        JSONObject outputJson = new JSONObject();
        outputJson.put("heartbeats", heartbeatsArray);
        outputJson.put("version", "2");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // gzip the JSON, then Base64 it (flags 11: no padding, no wrap, URL-safe)
        try (Base64OutputStream base64OutputStream = new Base64OutputStream(outputStream, 11)) {
            // The inner block closes the gzip stream first, so its trailer is flushed into the
            // Base64 stream before that stream closes and writes its last characters. Reading
            // outputStream any earlier would give truncated text.
            try (OutputStream gzipStream = new GZIPOutputStream(base64OutputStream)) {
                gzipStream.write(outputJson.toString().getBytes("UTF-8"));
            }
        }
        // Base64 output is plain ASCII, so decoding the collected bytes as UTF-8 returns the
        // encoded text unchanged.
        return outputStream.toString("UTF-8");
    }

    private static HeartbeatStore createStore(Context context, String sdkName) {
        return new HeartbeatStore(context, sdkName);
    }

    private final synchronized Void recordHeartbeat() {
        HeartbeatStore heartbeatStore = (HeartbeatStore) this.heartbeatProvider.get();
        heartbeatStore.record(System.currentTimeMillis(), ((w2.i_2) this.userAgentProvider.get()).a());
        // The worker is typed Void, so it can only return null.
        return null;
    }

    @Override
    public v1.j_2 getHeartbeatData() {
        // While the device user is still locked, an empty string is returned at once and the store
        // is never opened.
        if (!UserManagerCompat.isUserUnlocked(this.context)) {
            return m_2.e("");
        }
        Executor executor = this.executor;
        return m_2.c(executor, () -> buildHeartbeatPayload());
    }

    public v1.j_2 recordHeartbeatTask() {
        // With no registered HeartbeatComponent dependencies nothing is recorded; the returned
        // value carries null, as in the locked-user case below.
        if (this.dependencies.size() <= 0) {
            return m_2.e(null);
        }
        if (!UserManagerCompat.isUserUnlocked(this.context)) {
            return m_2.e(null);
        }
        Executor executor = this.executor;
        return m_2.c(executor, () -> recordHeartbeat());
    }

}
