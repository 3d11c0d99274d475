/*
 * Stand-in for AwesomeDialog's Closure, because Maven Central does not serve that library: the
 * action a dialog button runs after the dialog closes.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
