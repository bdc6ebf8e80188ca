/*
 * Tests the update check that MainActivity starts. Each test first sets system properties named by
 * ReplacementServer: the minimum and latest version, a chunked reply, a broken download or a down
 * server. It then starts the app and watches the dialogs, toasts and started intents. The @After
 * method clears every property, so later tests see a current app and a working server.
 */
package com.braledex.shopping;

import static com.braledex.shopping.TestSupport.startMain;
import static com.braledex.shopping.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braledex.shopping.stubs.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private MainActivity activity;

    @After
    public void currentAgain() {
        System.clearProperty(ReplacementServer.MIN_VERSION);
        System.clearProperty(ReplacementServer.LATEST_VERSION);
        System.clearProperty(ReplacementServer.CHUNKED);
        System.clearProperty(ReplacementServer.BROKEN);
        System.clearProperty(ReplacementServer.DOWN);
    }

    /** Starts the app against a server whose versions are the given ones, and waits for its dialog. */
    private AlertDialog updateDialog(int minVersion, int latestVersion) throws Exception {
        System.setProperty(ReplacementServer.MIN_VERSION, String.valueOf(minVersion));
        System.setProperty(ReplacementServer.LATEST_VERSION, String.valueOf(latestVersion));
        activity = startMain();
        // The dialog appears some time after start returns, so it is polled for.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本,是否更新", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void aForcedUpdateOffersNoCancel() throws Exception {
        // Minimum and latest both 2 make the update forced, so the cancel button is hidden.
        AlertDialog dialog = updateDialog(2, 2);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void anOptionalUpdateCanBeCancelled() throws Exception {
        // Minimum 1 with latest 2 makes it optional, so cancel is offered and closes the dialog.
        AlertDialog dialog = updateDialog(1, 2);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCurrentAppShowsNoDialog() throws Exception {
        startMain();
        // With no version properties set, the app is current. The sleep gives the check time to
        // finish before asserting that no dialog ever appeared.
        Thread.sleep(1000);
        TestSupport.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void confirmingDownloadsTheApkAndStartsTheInstaller() throws Exception {
        downloadAndInstall();
    }

    @Test
    public void aDownloadWithNoLengthAlsoEndsInTheInstaller() throws Exception {
        // The reply carries no length, yet the flow must still reach 100% and the installer.
        System.setProperty(ReplacementServer.CHUNKED, "true");
        downloadAndInstall();
    }

    @Test
    public void aFailedDownloadSaysSoAndAsksAgain() throws Exception {
        AlertDialog dialog = updateDialog(1, 2);
        // Each failure shows one more toast: 1 after the broken download, 2 after the server goes
        // down.
        System.setProperty(ReplacementServer.BROKEN, "true");
        assertDownloadFails(dialog, 1);
        System.setProperty(ReplacementServer.DOWN, "true");
        assertDownloadFails(dialog, 2);
    }

    /** Confirms the update; the download fails, the progress closes and the question is asked again. */
    private static void assertDownloadFails(AlertDialog dialog, int failures) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == failures);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // Of every dialog shown so far, only the update question may still be showing, so the
        // progress dialog must be closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertEquals(shown == dialog, shown.isShowing());
        }
    }

    private void downloadAndInstall() throws Exception {
        AlertDialog dialog = updateDialog(1, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // isFinishing is polled as the sign that the flow is over. The assertions below check the
        // state at that point.
        waitFor(activity::isFinishing);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress text is the first child of the dialog's content frame. It must have reached
        // 100% before the dialog closed.
        TextView text = (TextView) ((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("已下载 100%", text.getText().toString());
        assertFalse(progress.isShowing());
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer points at the downloaded file, which must hold all 64 * 1024 = 65536
        // bytes.
        assertEquals(64 * 1024, new File(installer.getData().getPath()).length());
    }
}
