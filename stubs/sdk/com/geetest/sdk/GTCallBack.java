// Stand-in for the Geetest captcha SDK (com.geetest.sdk), which no registry serves: called once the
// captcha dialog has finished after a successful check.
package com.geetest.sdk;

public interface GTCallBack {
    void onCallBack();
}
