package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

/**
 * The Android system's part under Robolectric, shared by the start and the tests: it creates the
 * services that the app starts or binds, hands each started intent to its service, and runs the
 * loopers until nothing is left to do. MediaPlayer gets a 3 s track for every data source, and
 * activities get the platform's managed dialogs (ManagedDialogs, registered in robolectric.properties).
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

    /**
     * The host's part: Robolectric's Activity shadow keeps shown dialogs in a map of its own, so removeDialog
     * does not dismiss and a recreated activity gets none back. This hands the calls to the platform's own
     * managed dialogs.
     */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {

        @RealObject
        private Activity real;

        @Implementation
        protected void showDialog(int id) {
            reflector(Platform.class, real).showDialog(id);
        }

        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            return reflector(Platform.class, real).showDialog(id, args);
        }

        @Implementation
        protected void removeDialog(int id) {
            reflector(Platform.class, real).removeDialog(id);
        }
    }

    @ForType(Activity.class)
    interface Platform {

        @Direct
        void showDialog(int id);

        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void removeDialog(int id);
    }
}
