/*
 * Declares four callbacks taking a request code, a code with a count, an activity result Intent,
 * or a numbered text message.
 */
package com.torlera.android.common.callback;

import android.content.Intent;

public interface ResultHandler {
    void handleCode(int requestCode);

    void handleCodes(int requestCode, int size);

    void handleResult(int requestCode, int resultCode, Intent intent);

    void handleMessage(int message, String msg);
}
