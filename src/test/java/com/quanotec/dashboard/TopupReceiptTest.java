package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.quanotec.R;

import org.junit.Test;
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
        assertEquals(2, rows.getGroupCount());

        rows.getChildView(0, 0, true, null, list).findViewById(com.norvalia.R.id.downloadrecip).performClick();
        waitFor(OfflineServiceScreens::messageShown);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) shown.findViewById(com.norvalia.R.id.imageview)).getDrawable());
        File saved = new File(new BasePage().GetExternalStorage(), CommonSettingGeSe.getAppName() + "/TopupReceipt_" + withSlip.id + ".png");
        assertTrue(saved.getPath(), saved.exists());
        shown.dismiss();

        rows.getChildView(1, 0, true, null, list).findViewById(com.norvalia.R.id.downloadrecip).performClick();
        assertEquals("No receipt attached to this request", message());
    }
}
