package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.fileCallback;

import java.io.File;

/** The receipt buttons of the report rows: each downloads its row's receipt through ImageDownload. */
final class Receipts {

    private Receipts() {
    }

    /**
     * Asks for the receipt of this transaction or order (method: the receipt service). An image
     * receipt is shown by ImageDownload itself; a PDF is only saved, so where it went is told; a
     * refusal shows the server's message.
     */
    static void download(final Context context, String method, String id) {
        new ImageDownload(context, new fileCallback() {
            @Override
            public void run(File file) {
                if (file != null && file.getName().endsWith(".pdf")) {
                    BasePage.toastValidationMessage(context, "Receipt saved to " + file.getAbsolutePath(), com.norvalia.R.drawable.success);
                } else if (!ResponseString.getStcode().equals("0")) {
                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                }
            }
        }, id).onPreExecute(method);
    }
}
