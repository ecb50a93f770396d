/*
 * Intercepts messages of the ActivityThread's main Handler so that host stub activities and
 * services are swapped for plugin targets carried in intent extras. install puts this object into
 * the Handler's mCallback slot and keeps the previous callback as target. handleMessage sends each
 * message code to a helper. Some helpers rewrite the message object and return false so the
 * framework handler runs it. Others drive the service lifecycle themselves through reflective
 * ActivityThread calls and return true to consume the message. Service state lives in
 * serviceRecords, activity state in activityRecords, and serviceToken, savedToken and savedIntent
 * hold values that the public restore methods later write into argument arrays and then clear.
 */
package com.bytedance.frameworks.plugin.hook;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.component.ShortcutProxyActivity;
import com.bytedance.frameworks.plugin.core.ActivityThreadHolder;
import com.bytedance.frameworks.plugin.core.CompatInfoUtils;
import com.bytedance.frameworks.plugin.core.ContextUtils;
import com.bytedance.frameworks.plugin.activitymanager.ManagerFacade;
import com.bytedance.frameworks.plugin.reflect.FieldReflector;
import com.bytedance.frameworks.plugin.reflect.ReflectUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ActivityThreadHandlerHook
  extends BaseHook
  implements Handler.Callback
{
  /**
   * Last constructed hook, returned by getInstance; it is null until one is built and is
   * overwritten by each later construction.
   */
  private static ActivityThreadHandlerHook instance;
  /**
   * Intent and token of the latest bind or unbind message, saved even when its extras turn out
   * invalid; restoreTokenAndIntent and restoreArgsCompat write them into an argument array and
   * clear them.
   */
  private Intent savedIntent;
  private IBinder savedToken;
  /**
   * Token of the latest message this hook handled itself; restoreBinder writes it into argument
   * slot 0 and clears it, so each value is used at most once.
   */
  private IBinder serviceToken;
  /**
   * Running plugin services keyed by target component, with at most one record per component, so
   * repeated starts or binds reuse the existing record.
   */
  private final HashMap<ComponentName, ServiceRecord> serviceRecords = new HashMap();
  /**
   * Stub/target activity pair per activity token, filled by handleActivityStart and drained by
   * cleanupActivity.
   */
  private final HashMap<IBinder, ActivityRecord> activityRecords = new HashMap();
  
  public ActivityThreadHandlerHook()
  {
    instance = this;
  }
  
  public static ActivityThreadHandlerHook getInstance()
  {
    return instance;
  }
  
  @Override
  public void install()
  {
    try
    {
      Object localObject = ActivityThreadHolder.currentActivityThread();
      localObject = (Handler)FieldReflector.readField(localObject, "mH");
      // The previous mCallback is saved as target before this hook takes its place, so messages
      // this hook does not consume still reach it.
      setTarget(FieldReflector.readField(localObject, "mCallback"));
      FieldReflector.writeField(localObject, "mCallback", this);
      return;
    }
    catch (Exception localException)
    {
      // Reflection failures are rethrown unchecked, so the caller sees install fail.
      throw new RuntimeException(localException);
    }
  }
  
  @Override
  public boolean handleMessage(Message paramMessage)
  {
    boolean bool1;
    // The two activity helpers always return false, so the framework handler still processes the
    // rewritten message; they bypass the saved callback.
    if (paramMessage.what == 100)
    {
      bool1 = handleLaunchActivity(paramMessage);
    }
    else if (paramMessage.what == 113)
    {
      bool1 = handleActivityStart(paramMessage);
    }
    else
    {
      if (paramMessage.what == 114)
      {
        Object localObject = paramMessage.obj;
        // When obj is non-null, a non-null info that ManagerFacade reports as installed returns
        // true, so the framework handler skips it. A null info returns false without consulting
        // the saved callback. Only a null obj or a read failure falls through to the saved
        // callback.
        if (localObject != null)
        {
          try
          {
            ServiceInfo localServiceInfo = (ServiceInfo)FieldReflector.readField(localObject, "info");
            return (localServiceInfo != null) && (ManagerFacade.isServiceInstalled(localServiceInfo));
          }
          catch (Exception localException1) {}
        }
      }
      else
      {
        if (paramMessage.what == 115) {
          return handleServiceCommand(paramMessage);
        }
        if (paramMessage.what == 116)
        {
          // Here obj is a token. Each record whose clientToken is that same object is removed. A
          // record with a TokenBinder is stopped through sendStopService; one without only has its
          // ServiceInfo swap undone. The message then still goes to the saved callback.
          IBinder localIBinder = (IBinder)paramMessage.obj;
          Iterator<Map.Entry<ComponentName, ServiceRecord>> localIterator = this.serviceRecords.entrySet().iterator();
          while (localIterator.hasNext())
          {
            ServiceRecord localServiceRecord = localIterator.next().getValue();
            if ((localServiceRecord != null) && (localServiceRecord.clientToken == localIBinder) && (localServiceRecord.token != null))
            {
              try
              {
                // Set before the stop so that restoreBinder, if invoked while the reflective stop
                // runs, substitutes this token.
                this.serviceToken = localIBinder;
                sendStopService(localServiceRecord.token, localServiceRecord.stubServiceInfo, localServiceRecord.targetServiceInfo);
              }
              catch (Exception localException2)
              {
                localException2.printStackTrace();
              }
              // The record is removed even when the stop threw, so a failed stop leaves no stale
              // entry.
              localIterator.remove();
              continue;
            }
            if ((localServiceRecord != null) && (localServiceRecord.clientToken == localIBinder) && (localServiceRecord.token == null))
            {
              ManagerFacade.restoreServiceInfo(localServiceRecord.stubServiceInfo, localServiceRecord.targetServiceInfo);
              localIterator.remove();
            }
          }
        }
        else
        {
          if (paramMessage.what == 121) {
            return handleBindService(paramMessage);
          }
          if (paramMessage.what == 122) {
            return handleUnbindService(paramMessage);
          }
          // These two codes are consumed outright and reach neither the saved callback nor the
          // framework handler.
          if ((paramMessage.what == 134) || (paramMessage.what == 131)) {
            return true;
          }
        }
      }
      // Hand everything not consumed above to the original callback.
      bool1 = (this.target != null) && ((this.target instanceof Handler.Callback)) ? ((Handler.Callback)this.target).handleMessage(paramMessage) : false;
    }
    return bool1;
  }
  
  /**
   * Replaces the stub intent and activityInfo in the launch record with the target_intent and
   * target_activityinfo extras, after preparing the plugin package, unless the launch is a
   * shortcut proxy. It always returns false, so the framework then launches the rewritten record.
   */
  private boolean handleLaunchActivity(Message paramMessage)
  {
    try
    {
      Object localObject2 = paramMessage.obj;
      Intent localIntent = (Intent)FieldReflector.readField(localObject2, "intent");
      // target_intent and target_activityinfo are Parcelable extras, so the extras class loader is
      // set before getParcelableExtra unparcels them.
      localIntent.setExtrasClassLoader(getClass().getClassLoader());
      Intent localIntent2 = (Intent)localIntent.getParcelableExtra("target_intent");
      ActivityInfo localActivityInfo = (ActivityInfo)localIntent.getParcelableExtra("target_activityinfo");
      if ((localIntent2 != null) && (localActivityInfo != null) && (!isShortcutProxy(localIntent2, localActivityInfo)))
      {
        ActivityThreadHolder.prepareComponent(localActivityInfo.applicationInfo, localActivityInfo);
        localIntent2.setClassName(localActivityInfo.packageName, localActivityInfo.name);
        FieldReflector.writeField(localObject2, "intent", localIntent2);
        FieldReflector.writeField(localObject2, "activityInfo", localActivityInfo);
      }
    }
    catch (Exception localException) {}
    // Any failure above is swallowed, and the record goes on either unchanged or partly rewritten.
    return false;
  }
  
  /**
   * Performs the same rewrite as handleLaunchActivity, but writes the info field and the default
   * compat info. It also requires the stub ActivityInfo. When mToken is non-null, the stub/target
   * pair is stored under that token for cleanupActivity.
   */
  private boolean handleActivityStart(Message paramMessage)
  {
    try
    {
      Object localObject1 = paramMessage.obj;
      Intent localIntent1 = (Intent)FieldReflector.readField(localObject1, "intent");
      localIntent1.setExtrasClassLoader(getClass().getClassLoader());
      Intent localIntent2 = (Intent)localIntent1.getParcelableExtra("target_intent");
      ActivityInfo localActivityInfo1 = (ActivityInfo)localIntent1.getParcelableExtra("target_activityinfo");
      ActivityInfo localActivityInfo2 = (ActivityInfo)localIntent1.getParcelableExtra("stub_activityinfo");
      if ((localIntent2 != null) && (localActivityInfo1 != null) && (localActivityInfo2 != null))
      {
        ActivityThreadHolder.prepareComponent(localActivityInfo1.applicationInfo, localActivityInfo1);
        localIntent2.setClassName(localActivityInfo1.packageName, localActivityInfo1.name);
        FieldReflector.writeField(localObject1, "intent", localIntent2);
        FieldReflector.writeField(localObject1, "info", localActivityInfo1);
        FieldReflector.writeField(localObject1, "compatInfo", CompatInfoUtils.getDefaultCompatInfo());
        IBinder localIBinder = (IBinder)FieldReflector.readField(localObject1, "mToken");
        if (localIBinder != null)
        {
          ActivityRecord localActivityRecord = new ActivityRecord();
          localActivityRecord.stubActivityInfo = localActivityInfo2;
          localActivityRecord.targetActivityInfo = localActivityInfo1;
          this.activityRecords.put(localIBinder, localActivityRecord);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }
  
  /**
   * The start_service and stop_service flags divert to startService and stopService, which consume
   * the message. Otherwise, a message carrying target extras is consumed, and args are re-sent
   * only when taskRemoved is true and a record exists. A false result skips the saved callback and
   * lets only the framework handler run.
   */
  private boolean handleServiceCommand(Message paramMessage)
  {
    try
    {
      Object localObject1 = paramMessage.obj;
      Intent localIntent1 = (Intent)FieldReflector.readField(localObject1, "args");
      IBinder localIBinder = (IBinder)FieldReflector.readField(localObject1, "token");
      if ((localIntent1 != null) && (localIBinder != null))
      {
        localIntent1.setExtrasClassLoader(getClass().getClassLoader());
        if (localIntent1.getBooleanExtra("start_service", false)) {
          return startService(localIntent1, localIBinder);
        }
        if (localIntent1.getBooleanExtra("stop_service", false)) {
          return stopService(localIntent1, localIBinder);
        }
        Intent localIntent2 = (Intent)localIntent1.getParcelableExtra("target_intent");
        ServiceInfo localServiceInfo1 = (ServiceInfo)localIntent1.getParcelableExtra("target_serviceinfo");
        if ((localIntent2 != null) && (localServiceInfo1 != null))
        {
          Object localObject2 = FieldReflector.readField(localObject1, "taskRemoved");
          // A taskRemoved value that is absent or not a Boolean counts as false; the message is
          // then swallowed with no args delivered.
          if ((localObject2 != null) && ((localObject2 instanceof Boolean)) && (((Boolean)localObject2).booleanValue()))
          {
            ComponentName localComponentName = new ComponentName(localServiceInfo1.packageName, localServiceInfo1.name);
            ServiceRecord localServiceRecord = this.serviceRecords.get(localComponentName);
            if (localServiceRecord != null)
            {
              this.serviceToken = localIBinder;
              // The record's original intent is re-sent, not this message's args.
              sendServiceArgs(localServiceRecord.intent, localServiceRecord.targetServiceInfo, true);
            }
          }
          return true;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }
  
  /**
   * Creates the plugin service once per target component, points the stub ServiceInfo at the
   * target, and delivers start args. A second start for the same component skips creation and only
   * sends args. It returns true even when extras are missing, so the message is consumed either
   * way.
   */
  private boolean startService(Intent paramIntent, IBinder paramIBinder)
    throws Exception
  {
    Intent localIntent = (Intent)paramIntent.getParcelableExtra("target_intent");
    ServiceInfo localServiceInfo1 = (ServiceInfo)paramIntent.getParcelableExtra("target_serviceinfo");
    ServiceInfo localServiceInfo2 = (ServiceInfo)paramIntent.getParcelableExtra("stub_serviceinfo");
    if ((localIntent != null) && (localServiceInfo1 != null) && (localServiceInfo2 != null))
    {
      ComponentName localComponentName = new ComponentName(localServiceInfo1.packageName, localServiceInfo1.name);
      if (this.serviceRecords.get(localComponentName) == null)
      {
        createService(localIntent, localServiceInfo2, localServiceInfo1, paramIBinder);
        ManagerFacade.replaceServiceInfo(localServiceInfo2, localServiceInfo1);
      }
      this.serviceToken = paramIBinder;
      sendServiceArgs(localIntent, localServiceInfo1, false);
    }
    return true;
  }
  
  /**
   * For example, after binds with connection ids 3 and 7, a stop does nothing until both unbinds
   * have removed their ids. It returns true whether or not anything was stopped.
   */
  private boolean stopService(Intent paramIntent, IBinder paramIBinder)
    throws Exception
  {
    Intent localIntent = (Intent)paramIntent.getParcelableExtra("target_intent");
    ServiceInfo localServiceInfo1 = (ServiceInfo)paramIntent.getParcelableExtra("target_serviceinfo");
    ServiceInfo localServiceInfo2 = (ServiceInfo)paramIntent.getParcelableExtra("stub_serviceinfo");
    if ((localIntent != null) && (localServiceInfo1 != null) && (localServiceInfo2 != null))
    {
      ComponentName localComponentName = new ComponentName(localServiceInfo1.packageName, localServiceInfo1.name);
      ServiceRecord localServiceRecord = this.serviceRecords.get(localComponentName);
      // Only stop when no binding is left on the service.
      if ((localServiceRecord != null) && (localServiceRecord.bindingIds.size() == 0))
      {
        this.serviceToken = paramIBinder;
        sendStopService(localServiceRecord.token, localServiceInfo2, localServiceInfo1);
        this.serviceRecords.remove(localComponentName);
      }
    }
    return true;
  }
  
  /**
   * Saves the message's intent and token before validating, creates the target service if needed,
   * and delivers the bind through the record's TokenBinder. A connection_id of 0, which is also
   * the default when absent, is rejected. A false result skips the saved callback.
   */
  private boolean handleBindService(Message paramMessage)
  {
    try
    {
      Object localObject1 = paramMessage.obj;
      Intent localIntent1 = (Intent)FieldReflector.readField(localObject1, "intent");
      IBinder localIBinder = (IBinder)FieldReflector.readField(localObject1, "token");
      if ((localIntent1 != null) && (localIBinder != null))
      {
        this.savedIntent = localIntent1;
        this.savedToken = localIBinder;
        localIntent1.setExtrasClassLoader(getClass().getClassLoader());
        Intent localIntent2 = (Intent)localIntent1.getParcelableExtra("target_intent");
        ServiceInfo localServiceInfo = (ServiceInfo)localIntent1.getParcelableExtra("target_serviceinfo");
        ServiceInfo localServiceInfo1 = (ServiceInfo)localIntent1.getParcelableExtra("stub_serviceinfo");
        int j = localIntent1.getIntExtra("connection_id", 0);
        if ((localIntent2 != null) && (localServiceInfo != null) && (localServiceInfo1 != null) && (j != 0))
        {
          ComponentName localComponentName = new ComponentName(localServiceInfo.packageName, localServiceInfo.name);
          if (this.serviceRecords.get(localComponentName) == null)
          {
            createService(localIntent2, localServiceInfo1, localServiceInfo, localIBinder);
            ManagerFacade.replaceServiceInfo(localServiceInfo1, localServiceInfo);
          }
          this.serviceToken = localIBinder;
          sendBindService(localIntent2, localServiceInfo, j);
          return true;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }
  
  /**
   * Mirrors handleBindService but never creates the service. Once extras are valid it returns
   * true, even if sendUnbindService finds no record and sends nothing.
   */
  private boolean handleUnbindService(Message paramMessage)
  {
    try
    {
      Object localObject1 = paramMessage.obj;
      Intent localIntent1 = (Intent)FieldReflector.readField(localObject1, "intent");
      IBinder localIBinder = (IBinder)FieldReflector.readField(localObject1, "token");
      if ((localIntent1 != null) && (localIBinder != null))
      {
        this.savedIntent = localIntent1;
        this.savedToken = localIBinder;
        localIntent1.setExtrasClassLoader(getClass().getClassLoader());
        Intent localIntent2 = (Intent)localIntent1.getParcelableExtra("target_intent");
        ServiceInfo localServiceInfo1 = (ServiceInfo)localIntent1.getParcelableExtra("target_serviceinfo");
        ServiceInfo localServiceInfo2 = (ServiceInfo)localIntent1.getParcelableExtra("stub_serviceinfo");
        int i = localIntent1.getIntExtra("connection_id", 0);
        if ((localIntent2 != null) && (localServiceInfo1 != null) && (localServiceInfo2 != null) && (i != 0))
        {
          this.serviceToken = localIBinder;
          sendUnbindService(localIntent2, localServiceInfo1, i);
          return true;
        }
      }
    }
    catch (Exception localException) {}
    return false;
  }
  
  /**
   * Builds a CreateServiceData by reflection with a fresh TokenBinder as its token and calls
   * ActivityThread.handleCreateService, so the plugin Service is created under that private token.
   */
  private void createService(Intent paramIntent, ServiceInfo paramStubServiceInfo, ServiceInfo paramTargetServiceInfo, IBinder paramIBinder)
    throws Exception
  {
    ActivityThreadHolder.prepareComponent(paramTargetServiceInfo.applicationInfo, paramTargetServiceInfo);
    Object localObject1 = ActivityThreadHolder.currentActivityThread();
    Constructor<?> localConstructor = Class.forName("android.app.ActivityThread$CreateServiceData").getDeclaredConstructor();
    // The constructor is not public; setAccessible lets newInstance succeed.
    if (!localConstructor.isAccessible()) {
      localConstructor.setAccessible(true);
    }
    this.serviceToken = paramIBinder;
    TokenBinder localTokenBinder = new TokenBinder();
    ServiceRecord localServiceRecord = new ServiceRecord();
    localServiceRecord.stubServiceInfo = paramStubServiceInfo;
    localServiceRecord.targetServiceInfo = paramTargetServiceInfo;
    localServiceRecord.intent = paramIntent;
    localServiceRecord.token = localTokenBinder;
    localServiceRecord.clientToken = paramIBinder;
    // The record is registered before handleCreateService runs, so it exists even if the creation
    // call throws.
    this.serviceRecords.put(new ComponentName(paramTargetServiceInfo.packageName, paramTargetServiceInfo.name), localServiceRecord);
    Object localObject2 = localConstructor.newInstance();
    FieldReflector.writeField(localObject2, "token", localTokenBinder);
    FieldReflector.writeField(localObject2, "info", paramTargetServiceInfo);
    FieldReflector.writeField(localObject2, "compatInfo", CompatInfoUtils.getDefaultCompatInfo());
    FieldReflector.writeField(localObject2, "intent", paramIntent);
    ReflectUtils.invokeInstanceVarargs(localObject1, "handleCreateService", localObject2);
    // The created Service is looked up in mServices by the TokenBinder written into the data. A
    // Service whose package differs from the host's has its base context patched.
    Service localService = (Service)((Map)FieldReflector.readField(localObject1, "mServices")).get(localTokenBinder);
    if ((localService != null) && (!TextUtils.equals(localService.getPackageName(), PluginApplication.getAppContext().getPackageName()))) {
      ContextUtils.patchContext(localService.getBaseContext());
    }
  }
  
  /**
   * Delivers args through handleServiceArgs under the record's TokenBinder. A record for the
   * component must already exist; every caller here has just created or found one.
   */
  private void sendServiceArgs(Intent paramIntent, ServiceInfo paramServiceInfo, boolean paramBoolean)
    throws Exception
  {
    Object localObject1 = ActivityThreadHolder.currentActivityThread();
    Constructor<?> localConstructor = Class.forName("android.app.ActivityThread$ServiceArgsData").getDeclaredConstructor();
    if (!localConstructor.isAccessible()) {
      localConstructor.setAccessible(true);
    }
    Object localObject2 = localConstructor.newInstance();
    FieldReflector.writeField(localObject2, "token", this.serviceRecords.get(new ComponentName(paramServiceInfo.packageName, paramServiceInfo.name)).token);
    FieldReflector.writeField(localObject2, "taskRemoved", Boolean.valueOf(paramBoolean));
    FieldReflector.writeField(localObject2, "args", paramIntent);
    ReflectUtils.invokeInstanceVarargs(localObject1, "handleServiceArgs", localObject2);
  }
  
  /**
   * Binds through handleBindService with the record's TokenBinder and rebind flag, then adds the
   * connection id to bindingIds, where duplicate ids collapse. Without a record, nothing is sent
   * and no id is recorded.
   */
  private void sendBindService(Intent paramIntent, ServiceInfo paramServiceInfo, int paramInt)
    throws Exception
  {
    Object localObject1 = ActivityThreadHolder.currentActivityThread();
    Constructor<?> localConstructor = Class.forName("android.app.ActivityThread$BindServiceData").getDeclaredConstructor();
    if (!localConstructor.isAccessible()) {
      localConstructor.setAccessible(true);
    }
    Object localObject2 = localConstructor.newInstance();
    ServiceRecord localServiceRecord = this.serviceRecords.get(new ComponentName(paramServiceInfo.packageName, paramServiceInfo.name));
    if (localServiceRecord != null)
    {
      FieldReflector.writeField(localObject2, "token", localServiceRecord.token);
      FieldReflector.writeField(localObject2, "intent", paramIntent);
      FieldReflector.writeField(localObject2, "rebind", Boolean.valueOf(localServiceRecord.rebind));
      ReflectUtils.invokeInstanceVarargs(localObject1, "handleBindService", localObject2);
      localServiceRecord.bindingIds.add(Integer.valueOf(paramInt));
    }
  }
  
  /**
   * Slot 0 and slot 1 are replaced only if they already hold an IBinder and an Intent. Each saved
   * value is cleared after use, so a second call writes null into those slots.
   */
  public void restoreTokenAndIntent(Object[] paramArrayOfObject)
  {
    if ((paramArrayOfObject == null) || (paramArrayOfObject.length <= 0)) {
      return;
    }
    if ((paramArrayOfObject.length > 0) && (paramArrayOfObject[0] != null) && ((paramArrayOfObject[0] instanceof IBinder)))
    {
      paramArrayOfObject[0] = this.savedToken;
      this.savedToken = null;
    }
    if ((paramArrayOfObject.length > 1) && (paramArrayOfObject[1] != null) && ((paramArrayOfObject[1] instanceof Intent)))
    {
      paramArrayOfObject[1] = this.savedIntent;
      this.savedIntent = null;
    }
  }
  
  /**
   * Only a non-null IBinder in slot 0 is replaced; serviceToken is cleared afterward so it is used
   * once.
   */
  public void restoreBinder(Object[] paramArrayOfObject)
  {
    if ((paramArrayOfObject == null) || (paramArrayOfObject.length <= 0)) {}
    while ((paramArrayOfObject.length <= 0) || (paramArrayOfObject[0] == null) || (!(paramArrayOfObject[0] instanceof IBinder))) {
      return;
    }
    paramArrayOfObject[0] = this.serviceToken;
    this.serviceToken = null;
  }
  
  /**
   * Performs the same substitution as restoreTokenAndIntent on savedToken and savedIntent.
   */
  public void restoreArgsCompat(Object[] paramArrayOfObject)
  {
    if ((paramArrayOfObject == null) || (paramArrayOfObject.length <= 0)) {
      return;
    }
    if ((paramArrayOfObject.length > 0) && (paramArrayOfObject[0] != null) && ((paramArrayOfObject[0] instanceof IBinder)))
    {
      paramArrayOfObject[0] = this.savedToken;
      this.savedToken = null;
    }
    if ((paramArrayOfObject.length > 1) && (paramArrayOfObject[1] != null) && ((paramArrayOfObject[1] instanceof Intent)))
    {
      paramArrayOfObject[1] = this.savedIntent;
      this.savedIntent = null;
    }
  }
  
  /**
   * Removes the record for the token and posts ManagerFacade.replaceActivityTarget for its
   * stub/target pair on this thread's looper. A null or unknown token does nothing.
   */
  public void cleanupActivity(IBinder paramIBinder)
  {
    if (paramIBinder == null) {
      return;
    }
    final ActivityRecord localActivityRecord = this.activityRecords.get(paramIBinder);
    if (localActivityRecord == null) {
      return;
    }
    this.activityRecords.remove(paramIBinder);
    if (Looper.myLooper() == null)
    {
      // No looper on this thread: run one just long enough to process the posted task.
      Looper.prepare();
      new Handler().post(new Runnable()
      {
        @Override
        public void run()
        {
          ManagerFacade.replaceActivityTarget(localActivityRecord.stubActivityInfo, localActivityRecord.targetActivityInfo);
          Looper.myLooper().quit();
        }
      });
      Looper.loop();
      return;
    }
    // On a thread that already has a looper, the task runs only after control returns to that
    // looper, so the replacement is deferred past this call.
    new Handler().post(new Runnable()
    {
      @Override
      public void run()
      {
        ManagerFacade.replaceActivityTarget(localActivityRecord.stubActivityInfo, localActivityRecord.targetActivityInfo);
      }
    });
  }
  
  /**
   * Takes the first TokenBinder in the array and replaces it with the clientToken of the record
   * whose token is that same object, then returns. If no record matches, it returns without
   * examining later elements.
   */
  public void replaceWithProxyBinder(Object[] paramArrayOfObject)
  {
    if ((paramArrayOfObject == null) || (paramArrayOfObject.length <= 0)) {
      return;
    }
    for (int i = 0; i < paramArrayOfObject.length; i++) {
      if ((paramArrayOfObject[i] != null) && ((paramArrayOfObject[i] instanceof TokenBinder)))
      {
        Binder localBinder = (Binder)paramArrayOfObject[i];
        Iterator<ServiceRecord> localIterator = this.serviceRecords.values().iterator();
        ServiceRecord localServiceRecord;
        do
        {
          if (!localIterator.hasNext()) {
            return;
          }
          localServiceRecord = localIterator.next();
        } while ((localServiceRecord == null) || (localServiceRecord.token != localBinder));
        paramArrayOfObject[i] = localServiceRecord.clientToken;
        return;
      }
    }
  }
  
  /**
   * Reuses BindServiceData for the unbind. Removing the id from bindingIds is what lets
   * stopService proceed once the set is empty.
   */
  private void sendUnbindService(Intent paramIntent, ServiceInfo paramServiceInfo, int paramInt)
    throws Exception
  {
    Object localObject1 = ActivityThreadHolder.currentActivityThread();
    Constructor<?> localConstructor = Class.forName("android.app.ActivityThread$BindServiceData").getDeclaredConstructor();
    if (!localConstructor.isAccessible()) {
      localConstructor.setAccessible(true);
    }
    Object localObject2 = localConstructor.newInstance();
    ServiceRecord localServiceRecord = this.serviceRecords.get(new ComponentName(paramServiceInfo.packageName, paramServiceInfo.name));
    if (localServiceRecord != null)
    {
      FieldReflector.writeField(localObject2, "token", localServiceRecord.token);
      FieldReflector.writeField(localObject2, "intent", paramIntent);
      ReflectUtils.invokeInstanceVarargs(localObject1, "handleUnbindService", localObject2);
      localServiceRecord.bindingIds.remove(Integer.valueOf(paramInt));
    }
  }
  
  /**
   * Destroys the service under the given token through handleStopService, then undoes the
   * ServiceInfo swap. If the stop throws, the swap is not undone.
   */
  private void sendStopService(IBinder paramIBinder, ServiceInfo paramServiceInfo1, ServiceInfo paramServiceInfo2)
    throws Exception
  {
    ReflectUtils.invokeInstanceVarargs(ActivityThreadHolder.currentActivityThread(), "handleStopService", paramIBinder);
    ManagerFacade.restoreServiceInfo(paramServiceInfo1, paramServiceInfo2);
  }
  
  /**
   * True when the action equals the proxy action, ignoring case, or when the target is
   * ShortcutProxyActivity itself. A null action falls to the class-name check.
   */
  private boolean isShortcutProxy(Intent paramIntent, ActivityInfo paramActivityInfo)
  {
    return "com.bytedance.frameworks.plugin.ACTION_SHORTCUT_PROXY".equalsIgnoreCase(paramIntent.getAction()) ? true
        : ShortcutProxyActivity.class.getName().equals(paramActivityInfo.name);
  }
  
  /**
   * Stub/target pair that cleanupActivity passes to replaceActivityTarget.
   */
  static final class ActivityRecord
  {
    public ActivityInfo stubActivityInfo;
    public ActivityInfo targetActivityInfo;
  }
  
  /**
   * token is the private TokenBinder under which ActivityThread holds the service. clientToken is
   * the framework token of the message that created the record, and bindingIds holds the live
   * connection ids.
   */
  static final class ServiceRecord
  {
    public ServiceInfo stubServiceInfo;
    public ServiceInfo targetServiceInfo;
    public Intent intent;
    public Binder token;
    public IBinder clientToken;
    public boolean rebind;
    public HashSet<Integer> bindingIds;
    
    public ServiceRecord()
    {
      this.bindingIds = new HashSet();
    }
  }
  
  /**
   * A distinct Binder subclass, so replaceWithProxyBinder can recognise these private tokens by
   * type.
   */
  public static final class TokenBinder
    extends Binder
  {}
}
