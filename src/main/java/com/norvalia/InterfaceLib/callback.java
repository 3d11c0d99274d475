package com.norvalia.InterfaceLib;

/** Result of a server call: the status code or the reply text. */
public interface callback {

    void run(String result);
}
