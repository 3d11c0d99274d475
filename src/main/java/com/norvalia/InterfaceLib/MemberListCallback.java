package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemebrListGeSe;

import java.util.ArrayList;

/** Child member list from the server. */
public interface MemberListCallback {

    void run(ArrayList<MemebrListGeSe> result);
}
