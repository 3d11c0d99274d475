package com.quanotec.Interfaces;

/** A screen that can reset its inputs and be told which item was picked. */
public interface clearControl {

    void onClearControl();

    void selectCall(int position);
}
