package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnChatGeSe;

import java.util.ArrayList;

/** Chat messages from the server. */
public interface TrnChatCallback {

    void run(ArrayList<TrnChatGeSe> result);
}
