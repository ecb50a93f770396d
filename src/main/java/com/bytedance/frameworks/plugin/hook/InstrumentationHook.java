/*
 * Hook whose install delegates entirely to InstrumentationInjector.inject; it sets no target.
 */
package com.bytedance.frameworks.plugin.hook;

import com.bytedance.frameworks.plugin.instrumentation.InstrumentationInjector;

public class InstrumentationHook
  extends BaseHook
{
  @Override
  public void install()
  {
    InstrumentationInjector.inject();
  }
}
