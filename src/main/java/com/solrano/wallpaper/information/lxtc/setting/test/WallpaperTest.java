/*
 * Android test case whose two tests only construct the remote picture-list and picture-class DAO
 * objects, calling nothing on them and asserting nothing, so each passes whenever its constructor
 * returns without throwing.
 */
package com.solrano.wallpaper.information.lxtc.setting.test;

import android.test.AndroidTestCase;

import com.solrano.wallpaper.information.lxtc.setting.bean.PicListBean;
import com.solrano.wallpaper.information.lxtc.setting.dao.RemotePicClassDao;
import com.solrano.wallpaper.information.lxtc.setting.dao.RemotePicListDao;
import com.solrano.wallpaper.information.lxtc.setting.pagebean.BasePageBean;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class WallpaperTest extends AndroidTestCase
{

    ConcurrentMap<String, String> map = new ConcurrentHashMap<String, String>();

    /**
     * Pic adds a public pic list of PicListBean entries to BasePageBean; the tests shown never
     * construct it.
     */
    class Pic extends BasePageBean
    {
        public List<PicListBean> pic;
    }

    public void testGetdata() throws Exception
    {
        RemotePicListDao controller = new RemotePicListDao();
    }

    public void test() throws Exception
    {
        RemotePicClassDao controller = new RemotePicClassDao();
    }
}
