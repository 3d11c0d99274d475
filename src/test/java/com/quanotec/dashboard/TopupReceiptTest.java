/*
 * Checks the distributor's top-up request list: a deposit slip attached to a request is
 * downloaded, saved to external storage and shown in a dialog. This also works when the storage
 * permission has to be asked for first. A request without a slip gets a message instead. The test
 * adds a PNG slip to the first stored top-up and creates a second top-up without one. It then logs
 * in as dist01 and taps the download control in each expanded request row.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import standin.State;

public class TopupReceiptTest extends OfflineServiceScreens {

    @Test
    public void theSlipAMemberAttachedIsSavedAndShownAndAMissingOneIsSaid() throws Exception {
        // ret02's request to dist01 came with a photo of the deposit slip; ret01's with none.
        State s = server.state();
        State.Topup withSlip = s.topups.get(0);
        // A 60×40 PNG is encoded in memory and stored as the request's receipt bytes and file
        // name.
        BufferedImage slip = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(slip, "png", png);
        withSlip.receipt = png.toByteArray();
        withSlip.receiptName = "deposit_slip.png";
        s.topup(s.member("dist01"), s.member("ret01"), withSlip.wallet, 2000, "Cash");

        HomePage home = home("dist01", "dist123");
        tile(home, com.norvalia.R.string.topuprequestlist);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        TopupRequestList requests = follow(home, TopupRequestList.class);
        ExpandableListView list = requests.findViewById(R.id.exp_list);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // One group per request: the request with the slip first, the one without second.
        assertEquals(2, rows.getGroupCount());

        // Taps the download control in the first child row of group 0, the request carrying the
        // slip.
        rows.getChildView(0, 0, true, null, list).findViewById(com.norvalia.R.id.downloadrecip).performClick();
        waitFor(OfflineServiceScreens::messageShown);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) shown.findViewById(com.norvalia.R.id.imageview)).getDrawable());
        // The slip is expected under the app-name folder of external storage, named after the
        // top-up id with a .png extension.
        File saved = new File(new BasePage().GetExternalStorage(), CommonSettingGeSe.getAppName() + "/TopupReceipt_" + withSlip.id + ".png");
        assertTrue(saved.getPath(), saved.exists());
        shown.dismiss();

        // Asked for the storage permission first, the slip is saved and shown once it is granted.
        assertTrue(saved.delete());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        rows.getChildView(0, 0, true, null, list).findViewById(com.norvalia.R.id.downloadrecip).performClick();
        waitFor(() -> shadowOf(requests).getLastRequestedPermission() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The grant is delivered through the activity's result callback with the same request code
        // that was asked for.
        requests.onRequestPermissionsResult(shadowOf(requests).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(saved.getPath(), saved.exists());
        // A new dialog must appear after the grant, not the one dismissed earlier.
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        rows.getChildView(1, 0, true, null, list).findViewById(com.norvalia.R.id.downloadrecip).performClick();
        // Group 1 is the top-up created without a receipt.
        assertEquals("No receipt attached to this request", message());
    }
}
