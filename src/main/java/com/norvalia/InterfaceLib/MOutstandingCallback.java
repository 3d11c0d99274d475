package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MOutstandingGeSe;

import java.util.ArrayList;

/** Member outstanding from the server. */
public interface MOutstandingCallback {

    void run(ArrayList<MOutstandingGeSe> result);
}
