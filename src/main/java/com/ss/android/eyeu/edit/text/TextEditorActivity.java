package com.ss.android.eyeu.edit.text;

import android.os.Bundle;

import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.TextEditorFragment;

/**
 * Hosts TextEditorFragment over the editor; the fragment sets the result (the text, its colour
 * and the picker position) and finishes.
 */
public class TextEditorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            TextEditorFragment fragment = new TextEditorFragment();
            // The caller's intent extras become the fragment arguments unchanged.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
