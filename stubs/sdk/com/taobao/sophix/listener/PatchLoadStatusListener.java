// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix), which no registry serves: the callback
// that hears how a patch query ended.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
