/*
 * Lets the job queue's framework JobScheduler-based service run jobs through the application's
 * JobManager, reached by casting getApplication() to PocketcastsApplication.
 */
package com.obrorix.player.radio.fm.service.jobs;

import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.JobManager;
import com.obrorix.player.radio.fm.PocketcastsApplication;

public class PocketCastsJobService extends FrameworkJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        return ((PocketcastsApplication)getApplication()).getJobManager();
    }
}
