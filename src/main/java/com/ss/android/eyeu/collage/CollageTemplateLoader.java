/*
 * Reads collage template lists from JSON asset files, one file per ratio and photo count. A lazily
 * created single instance holds the application context. loadAllTemplates calls loadTemplates for
 * each RatioType, which gets the asset path from CollageTemplateSource, and loadTemplatesFromAsset
 * parses that file with Gson into a List<CollageTemplate>. Exceptions from opening or parsing are
 * caught in loadTemplates and leave a null list for that ratio.
 */
package com.ss.android.eyeu.collage;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.model.CollageTemplate;
import com.ss.android.eyeu.util.CollageTemplateSource;
import com.ss.android.eyeu.util.GsonProvider;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CollageTemplateLoader {
    private static final String tag = CollageTemplateLoader.class.getSimpleName();
    private static volatile CollageTemplateLoader instance = null;
    private Context appContext;

    private CollageTemplateLoader(Context context) {
        // Keeps the application context so the long-lived instance does not hold the calling
        // activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used, and later contexts are ignored once the instance
     * exists.
     */
    public static CollageTemplateLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CollageTemplateLoader.class) {
                if (instance == null) {
                    synchronized (CollageTemplateLoader.class) {
                        instance = new CollageTemplateLoader(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Every RatioType gets a key, but its value may be null when that ratio has no path or its
     * file failed to load.
     */
    public Map<CollageConstant.RatioType, List<CollageTemplate>> loadAllTemplates(int photoCount) {
        Map<CollageConstant.RatioType, List<CollageTemplate>> map = new HashMap<>();
        for (CollageConstant.RatioType type: CollageConstant.RatioType.values()) {
            map.put(type, loadTemplates(type, photoCount));
        }
        return map;
    }


    public List<CollageTemplate> loadTemplates(CollageConstant.RatioType ratio, int photoCount) {
        List<CollageTemplate> temps = null;
        try {
            if (temps == null || temps.isEmpty()) {
                String path = CollageTemplateSource.getTemplatePath(ratio, photoCount);
                // An empty path returns null without reaching the asset reader.
                if (!TextUtils.isEmpty(path)) {
                    temps = loadTemplatesFromAsset(path);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temps;
    }

    /**
     * An empty path throws IllegalArgumentException. Otherwise the whole asset stream is read into
     * a string and parsed as a JSON array of templates.
     */
    public List<CollageTemplate> loadTemplatesFromAsset(String path) throws IOException, IOError, JSONException {
        if (TextUtils.isEmpty(path)) {
            Logger2.e(tag, "input path Illegal");
            throw new IllegalArgumentException("input path Illegal");
        }

        InputStream in = null;
        if (appContext != null) {
            in = appContext.getAssets().open(path);
        }
        String data = EyeUResourceUtils.readStreamAsString(in);
        // The anonymous TypeToken subclass keeps the generic element type so Gson builds
        // CollageTemplate objects, not plain maps.
        Type type = new TypeToken<List<CollageTemplate>>(){}.getType();
        Gson gsonObject = GsonProvider.getInstance().getGson();
        List<CollageTemplate> templates = gsonObject.fromJson(data,type);
        return templates;
    }


}
