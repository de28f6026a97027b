// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves: hears how a
// share or login ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
