package com.app.common.save;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.io.Serializable;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceTest {
    static class Bean implements Serializable {
        String name;
        int id;
    }

    /**
     * Java has no delegated properties, so a property reference named "bean" is built by hand for
     * getValue and setValue.
     */
    private final KProperty<?> property = new MutablePropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(PreferenceTest.class), "bean", "getBean()Ljava/lang/Object;");

    @Test
    public void serializableBeanSurvivesANewDelegate() {
        Context context = RuntimeEnvironment.getApplication();
        Bean bean = new Bean();
        bean.name = "张三";
        bean.id = 7;
        // The new Bean() argument is the default returned when nothing is stored under these keys.
        new Preference<>(context, "userinfo", new Bean(), "yingba_login").setValue(null, property, bean);

        // A second Preference reads the bean back from storage, so fields are compared rather than
        // identity. The name and key must match the write.
        Bean read = new Preference<>(context, "userinfo", new Bean(), "yingba_login").getValue(null, property);
        assertEquals("张三", read.name);
        assertEquals(7, read.id);
    }
}
