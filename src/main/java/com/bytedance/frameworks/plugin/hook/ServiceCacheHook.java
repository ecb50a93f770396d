/*
 * Replaces a named system service's binder in ServiceManager's sCache map with a proxy built by
 * ProxyFactory around the given HookHandler. Later cache lookups for that name then return the
 * proxy. Nothing happens if the service is absent or sCache is not a Map, and reflection failures
 * are silently ignored.
 */
package com.bytedance.frameworks.plugin.hook;

import com.bytedance.frameworks.plugin.proxy.HookHandler;
import com.bytedance.frameworks.plugin.proxy.ProxyFactory;
import com.bytedance.frameworks.plugin.reflect.FieldReflector;
import com.bytedance.frameworks.plugin.reflect.ReflectUtils;

import java.util.Map;

public class ServiceCacheHook
  extends BaseHook
{
  private String serviceName;
  private HookHandler delegate;
  
  public ServiceCacheHook(String paramString, HookHandler paramHookHandler)
  {
    this.serviceName = paramString;
    this.delegate = paramHookHandler;
  }
  
  @Override
  public void install()
  {
    try
    {
      Class localClass = Class.forName("android.os.ServiceManager");
      Object localObject1 = ReflectUtils.invokeStaticVarargs(localClass, "getService", new Object[] { this.serviceName });
      if (localObject1 != null)
      {
        Object localObject2 = FieldReflector.readStaticField(localClass, "sCache");
        if ((localObject2 != null) && ((localObject2 instanceof Map)))
        {
          localObject2 = (Map)localObject2;
          // The handler gets the real binder before the proxy is cached, so calls through the
          // proxy can reach it.
          this.delegate.setTarget(localObject1);
          ((Map)localObject2).put(this.serviceName, ProxyFactory.createProxy(localObject1, this.delegate));
        }
      }
      return;
    }
    catch (Exception localException) {}
  }
}
