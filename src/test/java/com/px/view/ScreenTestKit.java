package com.px.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.chen.module.Module;
import com.chen.ui.impl.android.AndroidUiBuilder;
import com.px.client.module.PxClientModuleManager;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Function;

import org.robolectric.Robolectric;

/** What the screen tests share: the Android kit, a module manager and modules answering from a map. */
public final class ScreenTestKit {
    private ScreenTestKit() {
    }

    public static PxClientModuleManager newContext() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), Thread.currentThread(), null);
        return new PxClientModuleManager(ui, Files.createTempDirectory("screen").toString());
    }

    /** A module of the given interface, registered under name, answering as answering() says. */
    public static <T extends Module> T addModule(PxClientModuleManager context, Class<T> type, String name,
            Map<String, Object> answers) {
        Map<String, Object> all = new java.util.HashMap<>(answers);
        all.put("getType", name);
        all.putIfAbsent("getUiBuilder", context.getUiBuilder());
        T m = answering(type, all);
        context.add(m);
        return m;
    }

    /**
     * An object of the given interface: a method named in answers returns that value (or calls
     * it, when it is a Function of the arguments); any other gives null, false or 0.
     */
    @SuppressWarnings("unchecked")
    public static <T> T answering(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
            Object a = answers.get(method.getName());
            if (a instanceof Function) {
                return ((Function<Object[], Object>) a).apply(args);
            }
            Class<?> r = method.getReturnType();
            if (a != null || !r.isPrimitive()) {
                return a;
            }
            return r == boolean.class ? Boolean.FALSE : r == void.class ? null
                    : r == float.class ? 0f : r == double.class ? 0d : r == long.class ? 0L : r == char.class ? '\0'
                    : r == byte.class ? (byte) 0 : r == short.class ? (short) 0 : (Object) 0;
        });
    }
}
