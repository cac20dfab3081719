/*
 * A serializable Thread subclass whose run method does nothing when started.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

class NatnlThread extends Thread implements Serializable {
    public NatnlThread() {
    }

    public void run() {
    }
}
