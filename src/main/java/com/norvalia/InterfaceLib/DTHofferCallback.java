package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.DTHOffer;

import java.util.ArrayList;

/** DTH activation offer list from the server. */
public interface DTHofferCallback {

    void run(ArrayList<DTHOffer> result);
}
