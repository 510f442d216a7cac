/*
 * Checks the app's base layer under Robolectric: the manifest's Application is BaseApplication
 * itself, ObjectCache stores and drops a WeatherBean per key, and a damaged cache file reads as
 * absent. It also checks that the separate preference helpers all read and write the same
 * preferences. Every test takes its context from BaseApplication.getContext(), so the other two
 * checks rely on the first one holding.
 */
package com.cyralin.weatherexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.utils.PrefUtil;
import com.oa.eastfirst.util.PrefUtils;
import com.oa.eastfirst.util.PreferenceUtil;
import com.oa.eastfirst.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The foundation the jobs rest on: the Application from the manifest, the weather cache and the shared preferences. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void manifestApplicationIsTheAppsOwn() {
        Context context = BaseApplication.getContext();
        assertEquals(BaseApplication.getInstance(), context);
        // A fresh application leaves LASTVERSION at -1.
        assertEquals(-1, BaseApplication.LASTVERSION);
    }

    @Test
    public void weatherCacheRoundTripsAndForgets() throws Exception {
        Context context = BaseApplication.getContext();
        WeatherBean bean = new WeatherBean();
        bean.setName("北京");
        // Entries are addressed by a group ("weatherinfo") and a key; "58367" was never saved, so
        // reading it gives null.
        ObjectCache.saveObject(context, "weatherinfo", "54511", bean);
        assertEquals("北京", ((WeatherBean) ObjectCache.readObject(context, "weatherinfo", "54511")).getName());
        assertNull(ObjectCache.readObject(context, "weatherinfo", "58367"));

        ObjectCache.remove(context, "weatherinfo", "54511");
        assertNull(ObjectCache.readObject(context, "weatherinfo", "54511"));

        // A damaged cache file reads as no cache, so the app falls back to the network.
        ObjectCache.saveObject(context, "weatherinfo", "54511", bean);
        // The test overwrites objectcache/weatherinfo/54511 under the files dir, the path it
        // expects ObjectCache to use; if the cache were stored elsewhere, the read would still
        // succeed and the last assert would fail.
        File dir = new File(context.getFilesDir(), "objectcache/weatherinfo");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "54511"))) {
            out.write("not serialized".getBytes("UTF-8"));
        }
        assertNull(ObjectCache.readObject(context, "weatherinfo", "54511"));
    }

    @Test
    public void preferenceWrappersShareOneFile() {
        Context context = BaseApplication.getContext();
        // Each pair writes through one helper and reads through another, with a default opposite
        // to the written value, so a read from a different file would return the default and fail.
        PrefUtils.putBoolean(context, "need_push", false);
        assertFalse(SharedPrefUtils.getBoolean(context, "need_push", true));

        PreferenceUtil.putString(context, "push.city.code", "58367");
        assertEquals("58367", PrefUtil.getString(context, "push.city.code", ""));
        assertEquals("58367", SharedPrefUtils.getString(context, "push.city.code", ""));

        SharedPrefUtils.setLong(context, "refresh54511", 42L);
        assertEquals(42L, PrefUtil.getLong(context, "refresh54511", -1L));
    }
}
