package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

/** Transaction status from the server. */
public interface TrnStatusCallback {

    void run(ArrayList<TrnReportStatusGeSe> output);
}
