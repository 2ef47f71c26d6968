/*
 * Passes results from a ResultReceiver on to a Receiver callback that can be set.
 */
package com.PelbeRa.GTV.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * The ResultReceiver handed to SendMessageService under "receiverTag": the service reports each
 * send back through it, and it passes the result on to the screen that set a Receiver.
 */
public class SendMessageResultReceiver extends ResultReceiver {

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    private Receiver mReceiver;

    /**
     * onReceiveResult runs on this handler; a handler on the main looper puts it on the UI thread.
     */
    public SendMessageResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive while no Receiver is set are dropped, not kept.
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }
}
