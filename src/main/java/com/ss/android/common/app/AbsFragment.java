/*
 * A base fragment that keeps its own lifecycle flags, passes resume, pause, stop and destroy on to
 * registered LifeCycleMonitor objects, and runs a UIScreen session. The session is created and
 * entered when the fragment resumes or becomes visible, and it is left and dropped when the
 * fragment pauses or is hidden. Enter and leave context maps and events added before entry are
 * kept until the next enter or leave, then cleared. A list of strong references keeps objects
 * alive until onDestroy empties it.
 */
package com.ss.android.common.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bytedance.article.common.listener.ListenerHolder;
import com.bytedance.common.utility.collection.ListenerContainer;
import com.bytedance.frameworks.core.screen.ScreenEvent;
import com.bytedance.frameworks.core.event.ScreenRecord;
import com.bytedance.frameworks.core.screen.UIScreen;
import com.ss.android.common.app.permission.PermissionsManager;
import com.ss.android.night.NightListenerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsFragment extends Fragment implements IComponent, IStrongRefContainer, LifeCycleInvoker, UIScreenContext {
    /**
     * Monitors are notified in the order the container iterates them; null entries are skipped in
     * every callback.
     */
    private ListenerContainer<LifeCycleMonitor> mMonitors = new ListenerContainer<LifeCycleMonitor>();
    /**
     * Created lazily by putToStrongRefContainer, so it stays null while nothing has been stored.
     */
    private List<Object> mStrongRefContainer;
    protected boolean mStatusActive;//onResume/onPause记录状态
    protected boolean mStatusViewValid;//onViewCreated/onDestroyView记录状态
    protected boolean mStatusDestroyed;//onDestroy记录状态
    //--------------------------------------------------------
    //实现页面功能接口
    protected UIScreen mUIScreen;
    /**
     * Merged by setEnterContext and passed to UIScreen.enter; cleared after each entry, so it
     * applies to one entry only.
     */
    private Map<String,String> mScreenEnterContext = new HashMap<String, String>();
    /**
     * Events queued before a screen exists; flushed into the screen right after it is entered.
     */
    private List<ScreenEvent> mPreListEvent = new ArrayList<ScreenEvent>();
    private Map<String,String> mScreenLeaveContext = new HashMap<String, String>();
    public AbsFragment(){
    }

    @Override
    public void registerLifeCycleMonitor(LifeCycleMonitor monitor) {
        mMonitors.add(monitor);
    }

    @Override
    public void unregisterLifeCycleMonitor(LifeCycleMonitor monitor) {
        mMonitors.remove(monitor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three flags are reset here, so a recreated instance starts inactive, with no view
        // and not destroyed.
        mStatusActive = false;
        mStatusViewValid = false;
        mStatusDestroyed = false;
    }
    //继承类需要实现createScreenRecordBuilder
    protected ScreenRecord.ScreenRecordBuilder createScreenRecordBuilder(){
        String screenName = getScreenName();
        if (screenName != null && screenName.length() > 0){
            return new ScreenRecord.ScreenRecordBuilder().setScreenName(screenName);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStatusViewValid = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            //fix 19917
            String workaround_bug_19917 = "WORKAROUND_FOR_BUG_19917_KEY";
            outState.putBoolean(workaround_bug_19917, true);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mStatusActive = true;
        // The monitors are notified before the screen logic below runs.
        if(!mMonitors.isEmpty()){
            for(LifeCycleMonitor monitor : mMonitors){
                if(monitor != null){
                    monitor.onResume();
                }
            }
        }
        //页面 screen
        if ( mUIScreen == null ){
            // A name such as "homenull" is rejected here as well as null, so no screen starts for
            // it on resume.
            if (getScreenName() != null && !getScreenName().endsWith("null")) {
                //只有当这个页面对用户可见的时候，才进入页面
                if(getUserVisibleHint()){
                    screenCreateAndEnter();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mStatusActive = false;
        if(!mMonitors.isEmpty()){
            for(LifeCycleMonitor monitor : mMonitors){
                if(monitor != null){
                    monitor.onPause();
                }
            }
        }
        //页面 screen
        screenDestroyAndLeave();
    }

    @Override
    public void onStop() {
        super.onStop();
        mStatusActive = false;
        if(!mMonitors.isEmpty()){
            for(LifeCycleMonitor monitor : mMonitors){
                if(monitor != null){
                    monitor.onStop();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Subclasses that listen for night mode are unregistered here, before the superclass tears
        // the view down.
        if (this instanceof NightListenerHolder.Listener) {
            NightListenerHolder.removeListener((NightListenerHolder.Listener) this);
        }
        super.onDestroyView();
        mStatusViewValid = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStatusViewValid = false;
        mStatusDestroyed = true;
        if(!mMonitors.isEmpty()){
            for(LifeCycleMonitor monitor : mMonitors){
                if(monitor != null){
                    monitor.onDestroy();
                }
            }
            // The monitors are cleared after the destroy notice, so each one hears onDestroy once
            // and must register again on a new instance.
            mMonitors.clear();
        }
        if(mStrongRefContainer != null){
            mStrongRefContainer.clear();
        }
    }

    @Override
    public boolean isActive() {
        return mStatusActive;
    }

    @Override
    public boolean isViewValid() {
        return mStatusViewValid;
    }

    @Override
    public boolean isDestroyed() {
        return mStatusDestroyed;
    }
    //-----------------------------------------------
    //UIScreen start
    //-----------------------------------------------
    public void createScreen(){
        //页面 screen
        if ( mUIScreen == null ){
            screenCreateAndEnter();
        }else{
            if (mUIScreen.isFinished()) {
                screenCreateAndEnter();
            }
        }
    }

    private void onCreateScreen(){
        ScreenRecord screenRecord = null;
        ScreenRecord.ScreenRecordBuilder builder = createScreenRecordBuilder();
        if (builder != null){
            screenRecord = builder.build();
        }
        // getScreenSwitch lets a subclass turn screen recording off; when the record is missing,
        // mUIScreen keeps its earlier value.
        if (screenRecord != null && getScreenSwitch()){
            mUIScreen = new UIScreen(screenRecord);
            mUIScreen.init();
        }
    }

    /**
     * When no screen is active the event is dropped; use addEventToList to keep it for the next
     * entry.
     */
    public void onScreenEvent(String top_event){
        if (mUIScreen != null){
            mUIScreen.addEvent(ScreenEvent.createScreenEvent(top_event));
        }
    }
    public void onScreenEvent(ScreenEvent event){
        if (mUIScreen != null){
            mUIScreen.addEvent(event);
        }
    }
    public void onOtherEvent(String top_event){
        if (mUIScreen != null){
            mUIScreen.addEvent(ScreenEvent.createOtherEvent(top_event));
        }
    }
    //继承类需要实现
    public String getScreenName(){
        return null;
    }
    public void addEventToList(ScreenEvent event){
        if (mPreListEvent != null){
            mPreListEvent.add(event);
        }
    }

    @Override
    public void setEnterContext(Map<String,String> context){
        if(context == null || context.isEmpty()) {
            return;
        }
        for(Map.Entry<String, String> entry : context.entrySet()){
            // Later values overwrite earlier ones: {a:1} followed by {a:2,b:3} leaves {a:2,b:3}.
            mScreenEnterContext.put(entry.getKey(),entry.getValue());
        }
    }

    public void setLeaveContext(Map<String,String> context){
        if(context == null || context.isEmpty()) {
            return;
        }
        for(Map.Entry<String, String> entry : context.entrySet()){
            mScreenLeaveContext.put(entry.getKey(),entry.getValue());
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser){
        // With no fragment manager the call returns before super, so the hint itself is not
        // stored.
        if(getFragmentManager() == null) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            //出现在前台
            if ( mUIScreen == null ){
                screenCreateAndEnter();
            }
        }else{
            //退向后台
            screenDestroyAndLeave();
        }
    }

    private void screenCreateAndEnter(){
        onCreateScreen();
        if ( mUIScreen != null ){
            //监听页面可见状态的变化
            ListenerHolder.setListener(new ListenerHolder.Listener() {
                @Override
                public void changeScreenStatus(boolean isVisibleToUser) {
                    if(getFragmentManager() == null) {
                        return;
                    }
                    setUserVisibleHint(isVisibleToUser);
                }
            });
            // The screen is entered before the queued events are added, so those events follow the
            // entry in their original order.
            mUIScreen.enter(mScreenEnterContext);
            if (mScreenEnterContext != null) {
                mScreenEnterContext.clear();
            }
            if (mPreListEvent != null && !mPreListEvent.isEmpty()){
                for(ScreenEvent event:mPreListEvent) {
                    mUIScreen.addEvent(event);
                }
                mPreListEvent.clear();
            }
        }
    }

    protected boolean getScreenSwitch(){
        return true;
    }

    private void screenDestroyAndLeave(){
        if ( mUIScreen != null ){
            mUIScreen.leave(mScreenLeaveContext);
            if (mScreenLeaveContext != null) {
                mScreenLeaveContext.clear();
            }
            // Dropping the reference lets the next resume or visible hint build a new screen.
            mUIScreen = null;
        }
    }

    //-----------------------------------------------
    //UIScreen end
    //-----------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to the shared PermissionsManager with the host activity; super is not
        // called.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public <T> T putToStrongRefContainer(T obj) {
        // Null is ignored; the same object added twice is stored twice, and each remove takes out
        // one copy.
        if (obj != null){
            if(mStrongRefContainer == null){
                mStrongRefContainer = new ArrayList<Object>();
            }
            mStrongRefContainer.add(obj);
        }
        // Returns its argument so a caller can store and assign in one expression.
        return obj;
    }

    @Override
    public <T> void removeFromStrongRefContainer(T obj){
        if (obj != null && mStrongRefContainer != null){
            mStrongRefContainer.remove(obj);
        }
    }
}
