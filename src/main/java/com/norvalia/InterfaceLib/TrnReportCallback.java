package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

/** Transaction report from the server. */
public interface TrnReportCallback {

    void run(ArrayList<TrnReportStatusGeSe> output);
}
