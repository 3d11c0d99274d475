package com.norvalia.InterfaceLib;

/** Told which item of a choice list was picked. */
public interface MTCallbackint {

    void callMethod(int methodVal);
}
