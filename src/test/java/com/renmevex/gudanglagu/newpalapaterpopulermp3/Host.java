package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The Android system's part under Robolectric, shared by the start and the tests: it creates the
 * services that the app starts or binds, hands each started intent to its service, and runs the
 * loopers until nothing is left to do. MediaPlayer gets a 3 s track for every data source.
 */
final class Host {

    private static final Map<Class<?>, Service> services = new HashMap<>();

    private static int startId;

    static void start() {
        services.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service(AudioService.class).onBind(null));
    }

    @SuppressWarnings("unchecked")
    static <T extends Service> T service(Class<T> cls) {
        return (T) services.computeIfAbsent(cls, c -> Robolectric.buildService(cls).create().get());
    }

    /**
     * Delivers every started intent and broadcast until the app is idle.
     */
    static void settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) {
                return;
            }
            try {
                Service service = service(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class));
                service.onStartCommand(next, 0, ++startId);
                if (service instanceof IntentService) {
                    Looper looper = ReflectionHelpers.getField(service, "mServiceLooper");
                    shadowOf(looper).idle();
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the app did not settle");
    }
}
