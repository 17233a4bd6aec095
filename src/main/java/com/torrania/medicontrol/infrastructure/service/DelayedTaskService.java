/*
 * Queues tasks and runs the whole queue on demand, emptying it.
 */
package com.torrania.medicontrol.infrastructure.service;

import com.torrania.medicontrol.infrastructure.provider.DelayedTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks kept until run is called; each runs once.
 */
public class DelayedTaskService {

    private final List<DelayedTask> tasks = new ArrayList<>();

    public void add(DelayedTask task) {
        tasks.add(task);
    }

    public void run() {
        // The queue is copied and cleared before any task runs, so a task that adds another leaves
        // it for the next run and does not change the list being iterated.
        List<DelayedTask> queued = new ArrayList<>(tasks);
        tasks.clear();
        for (DelayedTask task : queued) {
            task.run();
        }
    }
}
