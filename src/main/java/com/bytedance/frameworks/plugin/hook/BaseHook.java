/*
 * Base for hooks: install applies the hook, and target keeps the replaced object.
 */
package com.bytedance.frameworks.plugin.hook;

public abstract class BaseHook
{
  protected Object target;
  
  public abstract void install();
  
  protected void setTarget(Object paramObject)
  {
    this.target = paramObject;
  }
}
