package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ComplaintStatusGeSe;

import java.util.ArrayList;

/** Complaint status list from the server. */
public interface CStatusCallback {

    void run(ArrayList<ComplaintStatusGeSe> result);
}
