package com.norvalia.InterfaceLib;

/** Told by a dialog that it has finished its request. */
public interface DialogClickListener {

    void onFinishEditDialog();
}
