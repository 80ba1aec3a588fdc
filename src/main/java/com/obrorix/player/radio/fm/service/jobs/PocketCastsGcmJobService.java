/*
 * Lets the job queue's GCM-based scheduler service run jobs through the application's JobManager,
 * reached by casting getApplication() to PocketcastsApplication.
 */
package com.obrorix.player.radio.fm.service.jobs;

import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.birbit.android.jobqueue.JobManager;
import com.obrorix.player.radio.fm.PocketcastsApplication;

public class PocketCastsGcmJobService extends GcmJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        return ((PocketcastsApplication)getApplication()).getJobManager();
    }
}
