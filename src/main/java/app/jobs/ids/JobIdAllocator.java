/*
 * Hands out job scheduler ids kept within the inclusive range minId..maxId by reading the next
 * value stored under "next_job_scheduler_id" and, when that value falls outside the range,
 * resetting the stored counter so the sequence starts again from minId.
 */
package app.jobs.ids;

import androidx.work.impl.utils.IdGenerator;
import androidx.work.impl.utils.IdGeneratorKt;

import java.util.concurrent.Callable;

public final class JobIdAllocator implements Callable {
    public final IdGenerator generator;
    public final int minId;
    public final int maxId;

    public JobIdAllocator(IdGenerator generator, int minId, int maxId) {
        this.generator = generator;
        this.minId = minId;
        this.maxId = maxId;
    }

    @Override
    public final Object call() {
        IdGenerator generator = this.generator;
        int minId = this.minId;
        int maxId = this.maxId;

        int id = IdGeneratorKt.nextId(generator.preferences, "next_job_scheduler_id");
        // Both bounds are inclusive, so an id equal to maxId is still returned.
        boolean inRange = minId <= id && id <= maxId;

        // out of range: restart the sequence at minId
        if (!inRange) {
            // Storing minId + 1 makes the next call continue after the minId returned now; e.g.
            // range 10..20 with id 21 stores 11 and returns 10.
            IdGeneratorKt.updatePreference(generator.preferences, "next_job_scheduler_id", minId + 1);
            id = minId;
        }

        return id;
    }
}
