package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ActivationDetails;

import java.util.ArrayList;

/** DTH activation box, connection and language lists from the server. */
public interface DTHConnectionCallback {

    void run(ArrayList<ActivationDetails> result);
}
