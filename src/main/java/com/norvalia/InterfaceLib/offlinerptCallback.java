package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OfflineReportGeSe;

import java.util.ArrayList;

/** Offline services report from the server. */
public interface offlinerptCallback {

    void run(ArrayList<OfflineReportGeSe> offlineArray);
}
