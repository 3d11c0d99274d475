package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

/** Operator list from the server. */
public interface operatorListCallback {

    void run(ArrayList<OperatorListGeSe> result);
}
