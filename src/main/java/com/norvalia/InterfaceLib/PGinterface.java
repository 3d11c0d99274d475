package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/** Pattern, group or scheme list from the server. */
public interface PGinterface {

    void run(ArrayList<PatternGroupGeSe> result);
}
