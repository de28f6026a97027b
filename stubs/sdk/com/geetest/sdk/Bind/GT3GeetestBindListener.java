// Stand-in for the Geetest captcha SDK (com.geetest.sdk), which no registry serves: what the
// captcha flow asks of and reports to its caller.
package com.geetest.sdk.Bind;

import java.util.Map;

public abstract class GT3GeetestBindListener {
    /** True when the caller runs the second-step validation itself. */
    public abstract boolean gt3SetIsCustom();

    /** The captcha's own result (challenge, validate, seccode) as JSON. */
    public abstract void gt3GetDialogResult(String result);

    /** Extra form parameters for the second-step validation. */
    public abstract Map<String, String> gt3SecondResult();

    /** The validate URL's answer to the second step. */
    public abstract void gt3DialogSuccessResult(String result);

    public abstract void gt3DialogOnError(String error);
}
