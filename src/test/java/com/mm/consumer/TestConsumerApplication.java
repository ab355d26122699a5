package com.mm.consumer;

import com.mm.consumer.utils.StorageUtil;

import java.lang.reflect.Field;

/**
 * The application Robolectric uses for every test (it picks "Test" + the manifest's application
 * class). Each test gets a new application and data folder, but the app's singleton store would
 * keep the previous test's preferences: it is dropped here so that each test starts as a fresh
 * install.
 */
public class TestConsumerApplication extends ConsumerApplication {

    @Override
    public void onCreate() {
        try {
            Field field = StorageUtil.class.getDeclaredField("storageUtil");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
