// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix), which no registry serves. The stub
// application hands over to the application class named by @SophixEntry on one of its nested
// classes: it creates it, attaches its own base context to it, and runs its onCreate after its own
// and its onTerminate before its own. There is no patch loading here.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

public class SophixApplication extends Application {
    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Class<? extends Application> entry = findEntry();
        if (entry == null) {
            return;
        }
        try {
            realApplication = entry.getDeclaredConstructor().newInstance();
            attach(realApplication, base);
        } catch (Exception e) {
            throw new IllegalStateException("Can't start " + entry.getName(), e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (realApplication != null) {
            realApplication.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        if (realApplication != null) {
            realApplication.onTerminate();
        }
        super.onTerminate();
    }

    private Class<? extends Application> findEntry() {
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry != null) {
                return entry.value();
            }
        }
        return null;
    }

    /** Application.attach (hidden) also records the package. */
    private static void attach(Application app, Context base) throws Exception {
        Method method = Application.class.getDeclaredMethod("attach", Context.class);
        method.setAccessible(true);
        method.invoke(app, base);
    }
}
