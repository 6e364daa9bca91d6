package pe.com.selnelia.actividad;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

import pe.com.selnelia.binder.SDBindView;

/**
 * Binds a screen's fields annotated with {@link SDBindView} to the views of its layout. Walks the
 * class hierarchy up to the given base class, so a child screen also gets its parent's fields.
 */
final class SDViewBinder {

    private SDViewBinder() {
    }

    interface ViewFinder {
        View findViewById(int id);
    }

    static void bind(Object target, Class<?> stopClass, ViewFinder finder) {
        Class<?> clazz = target.getClass();
        while (clazz != null && clazz != stopClass && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                SDBindView bindView = field.getAnnotation(SDBindView.class);
                if (bindView == null) continue;
                View view = finder.findViewById(bindView.value());
                if (view == null) {
                    Log.w("SDViewBinder", clazz.getSimpleName() + "." + field.getName() + ": no existe la vista en el layout");
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    throw new IllegalStateException(clazz.getSimpleName() + "." + field.getName()
                            + " es " + field.getType().getName() + " pero la vista es " + view.getClass().getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("No se pudo enlazar " + field.getName(), e);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
