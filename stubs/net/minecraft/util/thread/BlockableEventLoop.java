// Stand-in for Minecraft 1.21.1 (served by no registry here): tasks queued from any thread and run
// on the game thread.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop implements Executor {
    private final Queue<Runnable> pendingRunnables = new ConcurrentLinkedQueue<>();

    @Override
    public void execute(Runnable task) {
        pendingRunnables.add(task);
    }

    /** Runs the queued tasks on the calling (game) thread; false when there were none. */
    public boolean runAllTasks() {
        boolean ran = false;
        for (Runnable task; (task = pendingRunnables.poll()) != null; ran = true) task.run();
        return ran;
    }
}
