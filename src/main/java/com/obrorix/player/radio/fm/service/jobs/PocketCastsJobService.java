package com.obrorix.player.radio.fm.service.jobs;

import com.birbit.android.jobqueue.j.a_2;
import com.birbit.android.jobqueue.k_2;
import com.obrorix.player.radio.fm.PocketcastsApplication;

/**
 * Gets its job manager through the application, the same way as PocketCastsGcmJobService.
 */
public class PocketCastsJobService extends a_2 {
    @Override
    protected k_2 a() {
        return ((PocketcastsApplication)getApplication()).getJobManager();
    }
}
