package com.obrorix.player.radio.fm.service.jobs;

import com.birbit.android.jobqueue.j.c_2;
import com.birbit.android.jobqueue.k_2;
import com.obrorix.player.radio.fm.PocketcastsApplication;

/**
 * Gets its job manager through the application, so the application must be a
 * PocketcastsApplication.
 */
public class PocketCastsGcmJobService extends c_2 {
    @Override
    protected k_2 a() {
        return ((PocketcastsApplication)getApplication()).getJobManager();
    }
}
