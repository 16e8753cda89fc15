/*
 * Callback pair for being attached and later detached.
 */
package com.torlera.android.common.listener;

public interface AttachListener {
    void onAttach();
    void onDetach();
}
