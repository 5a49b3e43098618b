package com.beldezo.kids.worker;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.UUID;

/**
 * Test helper: parameters for constructing a Worker and calling doWork directly (work-testing
 * is not served for androidx.work 2.3.4).
 */
public class WorkerParams {

    public static WorkerParameters create() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
    }
}
