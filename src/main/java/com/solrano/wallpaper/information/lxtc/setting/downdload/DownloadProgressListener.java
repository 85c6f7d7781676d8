/*
 * Callback through which a download reports its progress as a DowndLoadImgBean.
 */
package com.solrano.wallpaper.information.lxtc.setting.downdload;

import com.solrano.wallpaper.information.lxtc.setting.bean.DowndLoadImgBean;

/**
 * Description : 下载进度回调接口
 */

public interface DownloadProgressListener {

  void onDownloadSize(DowndLoadImgBean downloadImgBean);

}
