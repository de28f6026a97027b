package com.app.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscribeExtApiTest {
    private final List<Object> next = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    private void subscribe(Observable<Object> observable) {
        // Null and false go to the remaining callbacks and flags; only onNext and onError are
        // collected.
        SubscribeExtKt.subscribeExtApi(observable, v -> { next.add(v); return Unit.INSTANCE; },
                e -> { errors.add(e); return Unit.INSTANCE; }, null, null, null, false, false);
    }

    @Test
    public void failedEnvelopeGoesToOnErrorAsApiException() {
        ApiException failure = new ApiException(401, "token过期", "{\"code\":401}");
        subscribe(Observable.error(failure));
        assertTrue(next.isEmpty());
        // assertSame shows the ApiException reaches onError unwrapped, with its code kept.
        assertSame(failure, errors.get(0));
        assertEquals(401, ((ApiException) errors.get(0)).getCode());
    }
}
