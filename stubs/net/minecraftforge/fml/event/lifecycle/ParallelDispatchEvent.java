// Stand-in for Forge's ParallelDispatchEvent: a setup event whose queued work the stand-in runs at
// once (single-threaded).
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

import org.apache.logging.log4j.LogManager;

public class ParallelDispatchEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        return runNow(work);
    }

    /** Runs the work; a failure is logged and completes the future exceptionally. */
    public static CompletableFuture<Void> runNow(Runnable work) {
        try {
            work.run();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException | Error e) {
            LogManager.getLogger("Host").error("Queued work failed", e);
            return CompletableFuture.failedFuture(e);
        }
    }
}
