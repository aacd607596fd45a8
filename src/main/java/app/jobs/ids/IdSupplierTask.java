/*
 * Supplies one value per call as a Callable, chosen by kind: with kind 0 the source is an
 * IdGenerator and the next id stored under "next_alarm_manager_id" is returned, otherwise the
 * source is a Lazy passed to VungleInternal.a. The constructor takes source before kind.
 */
package app.jobs.ids;

import androidx.work.impl.utils.IdGenerator;
import androidx.work.impl.utils.IdGeneratorKt;

import com.vungle.ads.internal.VungleInternal;

import java.util.concurrent.Callable;

import kotlin.Lazy;

public final class IdSupplierTask implements Callable {
    // 0 takes the next alarm manager id from an IdGenerator, any other value resolves a Lazy
    public final int kind;
    public final Object source;

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                // A source whose type doesn't match kind fails here with ClassCastException at
                // call time, not at construction.
                IdGenerator idGenerator = (IdGenerator) this.source;
                return IdGeneratorKt.nextId(idGenerator.preferences, "next_alarm_manager_id");
            default:
                Lazy lazy = (Lazy) this.source;
                return VungleInternal.a(lazy);
        }
    }

    public IdSupplierTask(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }
}
