package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupReceiveListGeSe;

import java.util.ArrayList;

/** Top-up list from the server. */
public interface TopupReceiveCallback {

    void run(ArrayList<TopupReceiveListGeSe> result);
}
