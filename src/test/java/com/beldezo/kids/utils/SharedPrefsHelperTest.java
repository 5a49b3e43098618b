package com.beldezo.kids.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsHelperTest {

    @Test
    public void keepsEachValueType() {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        Set<String> stems = new HashSet<>(Arrays.asList("example", "sample"));
        prefs.save("IS_SAFE_SEARCH", true);
        prefs.save("BACKUP_APP_URL", "https://download.example/app.apk");
        prefs.save("PARENT_MSG_WORKER_COUNT", 3);
        prefs.saveSet("PORN_BLOCK_LIST", stems);

        assertTrue(prefs.get("IS_SAFE_SEARCH", false));
        assertFalse(prefs.get("IS_VERIFIED_EMAIL", false));
        assertEquals("https://download.example/app.apk", prefs.<String>get("BACKUP_APP_URL"));
        assertEquals(Integer.valueOf(3), prefs.<Integer>get("PARENT_MSG_WORKER_COUNT"));
        assertEquals(stems, prefs.<Set<String>>get("PORN_BLOCK_LIST"));
    }
}
