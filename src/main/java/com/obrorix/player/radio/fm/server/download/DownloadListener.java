package com.obrorix.player.radio.fm.server.download;

import com.obrorix.player.radio.fm.ui.component.DownloadInfo;

/**
 * 下载监听。
 **/
public interface DownloadListener {

    /**
     * 更新进度。
     * @param download 下载信息
     */
    void onProgress(DownloadInfo download);


    /**
     * 更新结果.
     * @param result 下载结果
     */
    void onResult(DownloadResult result);
}
