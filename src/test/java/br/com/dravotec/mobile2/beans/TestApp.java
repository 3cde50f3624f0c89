package br.com.dravotec.mobile2.beans;

import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app under Robolectric (robolectric.properties), for the tests and the start program alike. Every
 * test gets new folders, while FileProvider keeps the roots it saw first in a static cache: it is
 * emptied before each test. The public folders (Pictures) lie in the external storage, as on a device.
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            Field raizes = FileProvider.class.getDeclaredField("sCache");
            raizes.setAccessible(true);
            ((Map<?, ?>) raizes.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
