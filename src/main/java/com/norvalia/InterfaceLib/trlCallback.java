package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TRLDefaultGeSe;

import java.util.ArrayList;

/** Top-up request list from the server. */
public interface trlCallback {

    void run(ArrayList<TRLDefaultGeSe> result);
}
