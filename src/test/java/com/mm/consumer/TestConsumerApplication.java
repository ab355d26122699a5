package com.mm.consumer;

import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.mm.consumer.utils.StorageUtil;

import java.lang.reflect.Field;

/**
 * The application Robolectric uses for every test (it picks "Test" + the manifest's application
 * class). Each test gets a new application and data folder, but the process-wide singletons (the
 * app's store, the push receiver the hub stand-in registered on the previous application) would
 * outlive it: they are dropped here so that each test starts as a fresh process.
 */
public class TestConsumerApplication extends ConsumerApplication {

    @Override
    public void onCreate() {
        // These singletons are cleared before super.onCreate, so the app's startup sets them up
        // again for this application.
        clear(StorageUtil.class, "storageUtil");
        clear(NotificationsManager.class, "receiver");
        super.onCreate();
    }

    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver only works for static fields. A renamed or missing field ends in
            // IllegalStateException.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
