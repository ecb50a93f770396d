package com.bytedance.frameworks.plugin.proxy;

import java.lang.reflect.Method;

/**
 * Base interceptor that does nothing: intercept returns null so the call proceeds, and
 * interceptResult passes the result through unchanged.
 */
public abstract class Interceptor {

    /**
     * 在源方法调用前拦截执行的代码块。若返回non-null将认为已处理掉源方法调用，源方法调用将不被执行。
     *
     * @param proxy
     *            被代理的源对象
     * @param orig
     *            被调用的源方法
     * @param param
     *            方法参数
     * @return non-null将不再继续后续方法调用，null则执行后续源流程
     */
    public Object intercept(Object proxy, Method orig, Object[] param){
        // Returning null means "not handled", so a hook cannot use null as its own replacement
        // result.
        return null;
    }

    /**
     * 源方法执行后调用，可替换源方法调用的结果。
     *
     * @param proxy
     *            被代理的源对象
     * @param orig
     *            被调用的源方法
     * @param param
     *            方法参数
     * @param result
     *            源方法调用的返回值
     * @return 作为方法的最终结果
     */
    public Object interceptResult(Object proxy, Method orig, Object[] param,
                                   Object result){
        return result;
    }

}
