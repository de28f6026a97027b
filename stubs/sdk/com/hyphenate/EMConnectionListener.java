// Stand-in for the Hyphenate chat SDK (com.hyphenate), which no registry serves: hears the local
// chat client connect (on login).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
