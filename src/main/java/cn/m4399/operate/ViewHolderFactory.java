package cn.m4399.operate;

import java.lang.reflect.Constructor;

/**
 * Makes holders by their class. Holders are mostly private static nested classes, whose
 * constructor is private, so it is made accessible first. Null when the class can't be made.
 */
public class ViewHolderFactory {

    public static <M> ViewHolder<M> create(Class<? extends ViewHolder<M>> type) {
        try {
            // Needs a no-argument constructor. A non-static inner class has none, since its
            // constructor takes the outer instance, so it ends in null.
            Constructor<? extends ViewHolder<M>> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            Logger.error("Can't create view holder %s: %s", type.getName(), e);
            // Callers must handle null.
            return null;
        }
    }
}
