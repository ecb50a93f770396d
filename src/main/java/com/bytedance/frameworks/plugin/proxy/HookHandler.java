/*
 * Routes each call on a dynamic proxy to an interceptor chosen by method name, falling back to the
 * real target object. setTarget must be called before the proxy is used. invoke then runs
 * intercept, calls the real method if that gave null, and passes the outcome through
 * interceptResult. Last, it turns a null result into a zero-like value when the method returns a
 * primitive or wrapper type. The handler is itself an Interceptor: its intercept and
 * interceptResult look up a hook in the shared static map first, then in the instance map.
 */
package com.bytedance.frameworks.plugin.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class HookHandler extends Interceptor implements InvocationHandler{

    protected HashMap<String, Interceptor> hooks = new HashMap<String, Interceptor>();
    /**
     * Shared by every handler and checked before the instance map, so an entry here overrides a
     * same-named entry in hooks for all handlers.
     */
    protected static HashMap<String, Interceptor> hooksByName = new HashMap<String, Interceptor>();
    /**
     * When false, invoke skips both interceptor steps and the default-value mapping and just calls
     * the method on the target.
     */
    protected boolean hooksEnabled = true;
    protected Object target;
    protected Object extra;

    /**
     * Set by setTarget even for a null target; invoke refuses to run until it is true.
     */
    private boolean targetSet;

    public abstract void install();

    public void setTarget(Object target) {
        this.targetSet = true;
        this.target = target;
    }

    protected void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getTarget(){
        return this.target;
    }

    protected Interceptor findHook(String mname){
        Interceptor ret = hooksByName.get(mname);
        if(ret == null){
            ret = this.hooks.get(mname);
        }
        return ret;
    }

    @Override
    public Object intercept(Object proxy,
                               Method orig,
                               Object[] param) {
        // With no hook for this name, the base Interceptor returns null, which makes invoke call
        // the real method.
        Interceptor iptor = findHook(orig.getName());
        return iptor != null ? iptor.intercept(proxy, orig, param) : super
                .intercept(proxy, orig, param);
    }

    @Override
    public Object interceptResult(Object proxy, Method orig,
                                     Object[] param, Object result) {
        Interceptor iptor = findHook(orig.getName());
        return iptor != null ? iptor.interceptResult(proxy, orig, param, result) : super
                .interceptResult(proxy, orig, param, result);
    }

    /*
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object,
     * java.lang.reflect.Method, java.lang.Object[]).
     *
     * Note
     * 1. Hook都通过此Handler处理。
     * 2. Hook如果继承于HookHandler，需实现intercept/interceptResult来拦截源方法。否则直接实现InvocationHandler。
     * 3. 若需要反射调用源方法，在HookHandler中通过orig.invoke(target, param)直接反射调用。
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws InvocationTargetException, IllegalAccessException {
        if(!this.targetSet){
            throw new IllegalStateException("setTarget must be invoked before this invoke");
        }
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }

        if (!this.hooksEnabled) {
            return method.invoke(this.target, args);
        }

        Object result = null;

        // 执行intercept/interceptResult拦截源方法并执行自定义流程。
        try {
            // The target, not the proxy instance, is passed as the proxy argument; a hook that
            // throws is logged and treated like a null result.
            result = intercept(this.target, method, args);
        } catch (Throwable t) {
            //破坏了hook机制
            t.printStackTrace();
        }
        // Null means not handled, so a hook cannot suppress the original call by returning null;
        // an exception from the real method is logged and leaves result null.
        if (result == null) {
            try {//未被拦截时，需要执行源method
                result = method.invoke(this.target, args);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        try {
            result = interceptResult(this.target, method, args, result);
        } catch (Throwable t) {
            //破坏了hook机制
            t.printStackTrace();
        }
        return defaultReturnValue(method, result);
    }


    //包装类型到基本类型的映射
    final protected static Map<Class<?>,Class<?>> primitiveWrappers = new HashMap<Class<?>,Class<?>>();
    static{
        primitiveWrappers.put(Boolean.class,boolean.class);
        primitiveWrappers.put(Byte.class,byte.class);
        primitiveWrappers.put(Character.class,char.class);
        primitiveWrappers.put(Short.class,short.class);
        primitiveWrappers.put(Integer.class,int.class);
        primitiveWrappers.put(Long.class,long.class);
        primitiveWrappers.put(Double.class,double.class);
        primitiveWrappers.put(Float.class,float.class);
    }

    private Object defaultReturnValue(Method method, Object result) {
        Object defRst = result;
        if (result == null) {
            Class<?> rType = method.getReturnType();
            // The assignment maps a wrapper such as Integer to int, so a method declared to return
            // Integer gets 0 rather than null; other reference types fall to the else branch.
            if(rType != null && (rType.isPrimitive() || (rType = primitiveWrappers.get(rType)) != null)){
                if(rType == boolean.class) {
                    defRst = false;
                }else if(rType == void.class) {
                    defRst = new Object();
                }else { //处理兼容.
                    // Each remaining primitive gets a zero boxed in its own wrapper type, so the
                    // proxy can unbox it to the declared return type.
                    if(rType == long.class) {
                        defRst = 0L;
                    }else if(rType == double.class) {
                        defRst = 0d;
                    }else if(rType == float.class) {
                        defRst = 0f;
                    }else if(rType == char.class) {
                        defRst = (char) 0;
                    }else if(rType == short.class) {
                        defRst = (short) 0;
                    }else if(rType == byte.class) {
                        defRst = (byte) 0;
                    }else {
                        defRst = 0;
                    }
                }
            }else{
                defRst = null;//引用类型
            }
        }
        return defRst;
    }

}
