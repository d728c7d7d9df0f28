/*
 * Drives the app's start through AppHost under Robolectric: launch, wait for an activity, click
 * and idle, while the host's server answers from editable JSON state and logs each request as host
 * plus path. A first start runs from the welcome screen's version check to the boot pages and then
 * login. A stored first-use flag of false skips the boot pages. The version answer decides the
 * update dialog: a newer latest version gives a closable offer, a minimum raised to match forces
 * the download, and a missing answer still lets the start go on.
 */
package com.nortalor.beihaigas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nortalor.beihaigas.activity.BootPageActivity;
import com.nortalor.beihaigas.activity.LoginActivity;
import com.nortalor.beihaigas.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: welcome screen with the version check, then the boot pages or the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A new host is built before each test and its server stopped after, so each test works on its
     * own host.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no server is left running into the next test.
        host.server.stop();
    }

    @Test
    public void firstStartShowsWelcomeThenBootPagesThenLogin() {
        assertTrue(host.launch() instanceof WelcomeActivity);
        BootPageActivity boot = host.waitFor(BootPageActivity.class, 10000);
        // The version check must already have reached the server by the time the boot pages open.
        assertTrue(host.server.log.contains("app-server.example /common/getVersions"));

        ViewPager pager = boot.findViewById(R.id.bootViewPager);
        assertEquals(View.GONE, boot.findViewById(R.id.bootStartBtn).getVisibility());
        // Jumps straight to the last page, index count − 1 (2 for three pages), since the start
        // button is hidden on the first one.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.click(R.id.bootStartBtn);
        host.waitFor(LoginActivity.class, 3000);
    }

    @Test
    public void laterStartGoesStraightToLogin() {
        // commit() writes at once, so the flag is stored before launch reads it and the boot pages
        // are skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_USE", Context.MODE_PRIVATE)
                .edit().putBoolean("is_first", false).commit();
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
    }

    @Test
    public void updateOfferShowsNumberedNotesAndDecliningGoesOn() {
        host.server.state.getJSONObject("versions").put("latest", "2.1.0");
        host.launch();
        Dialog dialog = waitForDialog();
        // The notes arrive as list rows, each numbered from 1 in order.
        ListAdapter notes = ((ListView) dialog.findViewById(R.id.message)).getAdapter();
        assertEquals(2, notes.getCount());
        assertEquals("1.修复已知问题", notes.getItem(0));
        assertEquals("2.优化购气流程", notes.getItem(1));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancleImage).getVisibility());

        // An optional update can be declined by the close image, which must dismiss the dialog and
        // still lead on to the boot pages.
        dialog.findViewById(R.id.cancleImage).performClick();
        assertFalse(dialog.isShowing());
        host.waitFor(BootPageActivity.class, 10000);
    }

    @Test
    public void forcedUpdateCannotBeClosedAndDownloadsThePackage() throws Exception {
        host.server.state.getJSONObject("versions").put("latest", "2.1.0");
        // Raising the minimum to the latest version makes the update forced, so the close image is
        // gone.
        host.server.state.getJSONObject("versions").put("minimum", "2.1.0");
        host.launch();
        Dialog dialog = waitForDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancleImage).getVisibility());

        dialog.findViewById(R.id.positiveButton).performClick();
        // Polls at most 100 rounds of idle(50) until the download hands an intent outside the app.
        for (int i = 0; i < 100 && host.outside.isEmpty(); i++) {
            host.idle(50);
        }
        // The first outgoing intent must install the file: APK MIME type, and data pointing at the
        // saved file whose bytes match what the server served.
        Intent install = host.outside.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("stand-in installation package",
                new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        assertTrue(host.server.log.contains("download-app.example /appdownload/IGas-beihaigas.apk"));
    }

    @Test
    public void failedVersionCheckStillGoesOn() {
        // With no versions entry the check fails, yet the start must still reach the boot pages.
        host.server.state.remove("versions");
        host.launch();
        host.waitFor(BootPageActivity.class, 10000);
    }

    private Dialog waitForDialog() {
        // Up to 100 tries with idle(50) between; a dialog that exists but is not showing does not
        // count, and a timeout fails naming the top activity.
        for (int i = 0; i < 100; i++) {
            Dialog dialog = host.latestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            host.idle(50);
        }
        throw new AssertionError("no dialog on " + AppHost.describe(host.top()));
    }
}
