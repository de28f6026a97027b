package com.app.common.rxbus2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxBusTest {
    @Test
    public void eventPostedOffTheMainThreadReachesSubscriberOnIt() throws InterruptedException {
        List<Object> received = new ArrayList<>();
        // RxBus.INSTANCE is shared by every test, so the subscription is disposed at the end.
        Disposable d = RxBus.INSTANCE.toFlowable().subscribe(received::add);
        String event = "EventApp";
        Thread poster = new Thread(() -> RxBus.INSTANCE.post(event));
        poster.start();
        poster.join();
        // Delivery happens on the main looper, so nothing arrives until it is idled, even after
        // the posting thread has ended.
        assertEquals(0, received.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(event, received.get(0));
        d.dispose();
    }
}
