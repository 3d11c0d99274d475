package com.norvalia.InterfaceLib;

import java.util.ArrayList;

/** List of strings from the server. */
public interface ListCallback {

    void run(ArrayList<String> result);
}
