package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LastRechargeGeSe;

import java.util.ArrayList;

/** Last recharge list from the server. */
public interface LastRechargeCallback {

    void run(ArrayList<LastRechargeGeSe> result);
}
