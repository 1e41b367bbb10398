/*
 * Adapts each MeasurementApi call onto the wrapped e_2 service. Submit and fetch methods post a
 * task to the executor held in the service's field a. Submit methods return at once, while fetch
 * methods give the task a fresh ResultWaiter and block the caller until a result arrives or a
 * timeout passes: 50 ms in fetchStringQuickly and 500 ms everywhere else. queryInt, queryBundles,
 * queryMap and recordBundle instead call the service directly on the caller's thread.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.e_2;
import com.google.android.gms.internal.measurement.f_2;
import com.google.android.gms.internal.measurement.i_2;
import com.google.android.gms.internal.measurement.l_2;
import com.google.android.gms.internal.measurement.m_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.o_2;
import com.google.android.gms.internal.measurement.p_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.s_2;

import results.ResultWaiter;

import app.util.MeasurementApi;

import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AppMeasurementProxy implements MeasurementApi {
    /**
     * Shared by every method; besides calling its methods, the class reads its executor field a
     * and bumps its counter d.
     */
    public final e_2 service;

    public AppMeasurementProxy(final e_2 service) {
        this.service = service;
    }

    @Override
    public final void submitPrimaryString(final String event) {
        final e_2 service = this.service;
        // Posted without waiting, so the event may be handled after this method returns.
        service.a.execute(new m_2(service, event));
    }

    @Override
    public final String fetchSecondaryString() {
        final e_2 service = this.service;
        final ResultWaiter waiter = new ResultWaiter();
        service.a.execute(new s_2(service, waiter));
        return waiter.awaitString(500L);
    }

    @Override
    public final String fetchStringQuickly() {
        final e_2 service = this.service;
        final ResultWaiter waiter = new ResultWaiter();
        service.a.execute(new n_2(service, waiter));
        // A tenth of the 500 ms the other fetches allow, which keeps the caller's block short at
        // the cost of timing out sooner.
        return waiter.awaitString(50L);
    }

    @Override
    public final String fetchTertiaryString() {
        final e_2 service = this.service;
        final ResultWaiter waiter = new ResultWaiter();
        service.a.execute(new o_2(service, waiter));
        return waiter.awaitString(500L);
    }

    @Override
    public final long generateId() {
        final e_2 service = this.service;
        final ResultWaiter waiter = new ResultWaiter();
        service.a.execute(new q_2(service, waiter));
        // When extract gives null, the return below builds a Random seeded from nanoTime XOR
        // currentTimeMillis and adds the service counter d, incremented first. Two fallbacks that
        // happen to get the same seed still differ by the counter step.
        final Long id = ResultWaiter.extract(waiter.awaitResult(500L), Long.class);
        // Without a result in time, fall back to a locally generated id.
        return id == null
                ? new Random(System.nanoTime() ^ System.currentTimeMillis()).nextLong() + ++service.d
                : id.longValue();
    }

    @Override
    public final void submitBundle(final Bundle param) {
        final e_2 service = this.service;
        service.a.execute(new f_2(service, param));
    }

    @Override
    public final int queryInt(final String param) {
        // Synchronous: unlike the executor-backed methods, this blocks for as long as the
        // service's h takes.
        return this.service.h(param);
    }

    @Override
    public final void submitSecondaryString(final String param) {
        final e_2 service = this.service;
        service.a.execute(new l_2(service, param));
    }

    @Override
    public final List<Bundle> queryBundles(final String param1, final String param2) {
        return this.service.f(param1, param2);
    }

    @Override
    public final Map<String, Object> queryMap(final String param1,
            final String param2, final boolean param3) {
        return this.service.b(param1, param2, param3);
    }

    @Override
    public final void submitNamedBundle(final String param1,
            final String param2, final Bundle param3) {
        final e_2 service = this.service;
        service.a.execute(new i_2(service, param1, param2, param3));
    }

    @Override
    public final void recordBundle(final String param1,
            final String param2, final Bundle param3) {
        // Unlike submitNamedBundle, which queues its three arguments, this passes them straight to
        // the service on the caller's thread, together with the fixed extra arguments true, true
        // and null.
        this.service.d(param1, param2,
                param3, true, true, null);
    }

    @Override
    public final String fetchPrimaryString() {
        final e_2 service = this.service;
        final ResultWaiter waiter = new ResultWaiter();
        service.a.execute(new p_2(service, waiter));
        return waiter.awaitString(500L);
    }
}
