/*
 * Builds a JDK dynamic proxy that implements every interface of a target object, so calls through
 * those interfaces go to the given handler.
 */
package com.bytedance.frameworks.plugin.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ProxyFactory {
    /**
     * 生成给定对象的代理类.<br>
     *
     * @param target
     *            源对象。
     * @param handler
     *            代理方法调用的处理器。
     * @return 实现源对象所有接口的代理对象
     */
    public static Object createProxy(Object target, InvocationHandler handler) {

        final List<Class<?>> ifaces = interfacesOf(target.getClass());
        // A class with no interfaces yields an empty array, giving a proxy that implements nothing
        // beyond Object.
        final Class<?>[] ifaces2 = ifaces != null && ifaces.size() > 0 ? ifaces
                .toArray(new Class<?>[ifaces.size()]) : new Class<?>[0];

        // The target's own class loader is used, so the collected interfaces must be visible from
        // it.
        Object proxy = Proxy.newProxyInstance(target.getClass()
                .getClassLoader(), ifaces2, handler);
        return proxy;
    }

    private static List<Class<?>> interfacesOf(Class<?> clazz) {
        List<Class<?>> interfaces = null;
        if (clazz != null) {
            HashSet<Class<?>> interSet = new LinkedHashSet<Class<?>>();
            addInterfaces(clazz, interSet);
            interfaces = new ArrayList<Class<?>>(interSet);
        }
        return interfaces;
    }

    private static void addInterfaces(Class<?> clazz,
            HashSet<Class<?>> interfaces) {
        // Walks the class and each superclass; recursing on a newly added interface pulls in its
        // superinterfaces, and the set keeps first-seen order while its add check stops repeated
        // walks.
        for (Class<?> cls = clazz; cls != null; cls = cls.getSuperclass()) {
            for (Class<?> iface : cls.getInterfaces()) {
                if (interfaces.add(iface)) {
                    addInterfaces(iface, interfaces);
                }
            }
        }
    }
}
