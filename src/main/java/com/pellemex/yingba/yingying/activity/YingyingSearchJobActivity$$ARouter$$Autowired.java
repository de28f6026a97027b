/*
 * Copies the launch Intent's extras into the annotated fields of YingyingSearchJobActivity when
 * ARouter injects it. The target is cast to that activity, and a SerializationService is fetched
 * from ARouter before the fields are read.
 */
package com.pellemex.yingba.yingying.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 自动生成的代码，勿动！
 */
public class YingyingSearchJobActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        YingyingSearchJobActivity substitute = (YingyingSearchJobActivity) target;
        // Passing the field as the default keeps 0 when the extra is absent, and initView treats 0
        // as keyword mode.
        substitute.industyId = substitute.getIntent().getIntExtra("industyId", substitute.industyId);
        substitute.industyName = substitute.getIntent().getStringExtra("industyName");
        substitute.editText = substitute.getIntent().getStringExtra("editText");
    }
}
