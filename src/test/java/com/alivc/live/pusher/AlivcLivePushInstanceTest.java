/*
 * Checks that loading the push instance with a null context only loads the native libraries. With
 * a real context, it checks that loading builds the SDK context-info text and hands device and
 * config facts to native code only once, even when called twice. What reached native code is read
 * back from the log lines written under the native layer's tag.
 */
package com.alivc.live.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlivcLivePushInstanceTest {

    /** The native stand-in logs each key/value pair it is initialised with. */
    private static List<String> nativeLog() {
        // Keeps only the messages, in logged order, so assertions can match plain strings.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BasicLivePusher")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void loadInstanceLoadsLibraryThenInitialisesOnce() {
        // A null context only loads the library: nothing is gathered or handed to native code.
        AlivcLivePushInstance.loadInstance(null);
        // Counting the success line shows that this call logged the library load exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("AlivcLivePushInstance").stream()
                .filter(item -> item.msg.equals("load libraries success!")).count());
        // An empty log shows that no key/value pair was handed over for a null context.
        assertTrue(nativeLog().isEmpty());
        // With nothing gathered, the context info is only its header line.
        assertEquals("---CONTEXT_INFO---", AlivcLivePushInstance.getSdkContextInfo());

        Context context = RuntimeEnvironment.getApplication();
        AlivcLivePushInstance.loadInstance(context);
        // The repeated call must add nothing: if the facts were handed over again, the count of
        // nine checked below would become eighteen.
        AlivcLivePushInstance.loadInstance(context);

        String pkg = context.getPackageName();
        // app_version is expected empty here, and the facts follow the header in this fixed order,
        // one per line.
        assertEquals("---CONTEXT_INFO---"
                + "\npackage_name:" + pkg
                + "\napp_version:"
                + "\ndevice_model:" + Build.MODEL
                + "\nos_version:" + Build.VERSION.RELEASE
                + "\napi_level:" + Build.VERSION.SDK_INT
                + "\nsdk_version:7.10.0", AlivcLivePushInstance.getSdkContextInfo());
        List<String> log = nativeLog();
        // Six facts for the instance and three configs, each handed over once.
        assertEquals(log.toString(), 9, log.size());
        assertTrue(log.contains("instance package_name=" + pkg));
        assertTrue(log.contains("instance api_level=" + Build.VERSION.SDK_INT));
        assertTrue(log.contains("configs package_name=" + pkg));
        // Both external directories must be non-null under the test runtime, or these lines throw
        // before asserting.
        assertTrue(log.contains("configs sdcard_file_path=" + context.getExternalFilesDir(null).getAbsolutePath()));
        assertTrue(log.contains("configs sdcard_cache_path=" + context.getExternalCacheDir().getAbsolutePath()));
    }
}
