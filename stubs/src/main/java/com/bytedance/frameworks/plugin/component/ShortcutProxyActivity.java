// Stands in for the plugin SDK's shortcut trampoline (library code not in the first commit): a launcher
// shortcut opens it, and it starts the plugin intent carried in "target_intent".
package com.bytedance.frameworks.plugin.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ShortcutProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra("target_intent");
        if (target != null) {
            startActivity(target);
        }
        finish();
    }
}
