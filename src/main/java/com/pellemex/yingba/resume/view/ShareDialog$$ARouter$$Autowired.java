/*
 * Fills the four share fields of a ShareDialog from its argument Bundle when ARouter injects that
 * dialog. The serialization service is fetched first and kept in a field, and the target is then
 * cast to ShareDialog.
 */
package com.pellemex.yingba.resume.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareDialog$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ShareDialog substitute = (ShareDialog) target;
        // getArguments() is dereferenced directly, so the dialog must have an argument Bundle. A
        // key missing from the Bundle leaves that field null.
        substitute.url = substitute.getArguments().getString("share_url");
        substitute.title = substitute.getArguments().getString("share_title");
        substitute.desc = substitute.getArguments().getString("share_desc");
        substitute.thumbUrl = substitute.getArguments().getString("share_thumbUrl");
    }
}
