/*
 * Reads the view, active and destroyed state of any object that implements IComponent. Anything
 * else, null included, counts as having no valid view, not active, and destroyed.
 */
package com.ss.android.common.app;

import android.content.Context;
import android.support.v4.app.Fragment;

public class ComponentUtil {
    private ComponentUtil(){}

    public static boolean isViewValid(Context obj){
        if(obj instanceof IComponent){
            return (((IComponent)obj).isViewValid());
        }
        return false;
    }

    public static boolean isViewValid(Fragment obj){
        if(obj instanceof IComponent){
            return (((IComponent)obj).isViewValid());
        }
        return false;
    }

    public static boolean isActive(Context obj){
        if(obj instanceof IComponent){
            return (((IComponent)obj).isActive());
        }
        return false;
    }

    public static boolean isActive(Fragment obj){
        if(obj instanceof IComponent){
            return (((IComponent)obj).isActive());
        }
        return false;
    }

    public static boolean isDestroyed(Context obj){
        if(obj instanceof IComponent){
            return (((IComponent)obj).isDestroyed());
        }
        // Treating unknown objects as destroyed makes callers that check this before touching UI
        // skip them.
        return true;
    }

    public static boolean isDestroyed(Fragment obj){
        if(obj instanceof IComponent){
            return (((IComponent)obj).isDestroyed());
        }
        return true;
    }
}
