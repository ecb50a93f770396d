/*
 * Runs the feedback screen, where the user types feedback and an email, attaches up to three
 * gallery images, and submits. Picked images return through onResultOk, are resolved to file paths
 * and shown as thumbnails carrying their path as a view tag; tapping a thumbnail offers to remove
 * it. Submit uploads each tagged image, collects the returned URLs, and once every upload has
 * finished sends text, email and URLs to the API, closing the screen when the API answers.
 */
package com.ss.android.eyeu.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.api.EyeuApi;
import com.ss.android.eyeu.base.BackActivity;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.upload.UploadHelper;
import com.ss.android.eyeu.upload.UploadTask;
import com.ss.android.eyeu.upload.model.UploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingHelpActivity extends BackActivity implements View.OnClickListener {

  @BindView(R.id.setting_help_feedback) EditText feedBackEdt;
  @BindView(R.id.setting_help_email) EditText emailEdt;
  @BindView(R.id.setting_help_add) View addView;
  @BindView(R.id.setting_help_group) LinearLayout addGroupView;
  @BindView(R.id.setting_help_submit) TextView submitView;

  /**
   * Latest text of the feedback field; null until the first edit, so submit stays disabled until
   * then.
   */
  private String feedbackText = null;
  private int thumbSize;
  private int thumbMargin;
  /**
   * Links the gallery pick started in onClick to its result in onResultOk.
   */
  private int pickRequestCode = 1000;
  private EyeuApi api;
  /**
   * Thumbnail limit; reaching it hides the add button.
   */
  private int maxImages = 3;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_help);
    ButterKnife.bind(this);

    setBarTitle(getString(R.string.feedback));
    initViews();
    setListeners();
  }

  private void initViews() {
    // Submit starts disabled because the feedback field starts empty; the text watcher enables it.
    setSubmitEnabled(false);
    // 80dp and 10dp converted to pixels, e.g. 240 and 30 at a density of 3.
    thumbSize = (int) ToastUtils2.dip2Px(this, 80);
    thumbMargin = (int) ToastUtils2.dip2Px(this, 10);
    api = ApiFactory.getEyeuApi();
  }

  private void setSubmitEnabled(boolean enable) {
    // Skips the update when the state is unchanged; the enabled and disabled states use different
    // text colors.
    if (submitView.isEnabled() != enable) {
      submitView.setEnabled(enable);
      submitView.setTextColor(getResources().getColor(enable ? R.color.zi15 : R.color.zi7));
    }
  }

  private void setListeners() {
    submitView.setOnClickListener(this);
    addView.setOnClickListener(this);
    feedBackEdt.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field yields an empty string, which disables submit again.
        if (s != null) {
          feedbackText = s.toString();
        }
        setSubmitEnabled(!TextUtils.isEmpty(feedbackText));
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  @Override public void onClick(View v) {
    if (v == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.setting_help_submit:
        submitFeedback();
        break;
      case R.id.setting_help_add:
        Intent intent =
            new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, pickRequestCode);
        break;
    }
  }

  private void submitFeedback() {
    // The progress dialog stays up until the API call answers in sendFeedback.
    showProgressDialog();
    final List<String> paths = new ArrayList<>();
    // With no thumbnails the feedback goes at once with an empty URL list.
    if (addGroupView == null || addGroupView.getChildCount() <= 0) {
      sendFeedback(paths);
      return;
    }
    /*
     * upload the photos
     */
    int size = addGroupView.getChildCount();
    // Uploads started and finished. The callbacks run on the main thread after this loop, so the
    // feedback goes once every upload has finished, in whatever order they finish.
    final int[] uploads = {0, 0};
    for (int i = 0; i < size; i++) {
      View itemView = addGroupView.getChildAt(i);
      // Only children tagged with a String path are uploaded; addImageThumbnail tags each
      // thumbnail with its path under the setting_help_add key.
      if (itemView == null || !(itemView.getTag(R.id.setting_help_add) instanceof String)) {
        continue;
      }
      uploads[0]++;
      String path = (String) itemView.getTag(R.id.setting_help_add);
      File file = new File(path);
      UploadHelper.upload(file, 0, new UploadTask.UploadListener() {
        @Override public void onSuccess(UploadResult result) {
          paths.add(result.url);
          if (++uploads[1] == uploads[0]) {
            sendFeedback(paths);
          }
        }

        // A failed upload adds no URL, but still counts as finished.
        @Override public void onFailure(Throwable error, String path) {
          if (++uploads[1] == uploads[0]) {
            sendFeedback(paths);
          }
        }
      }).start();
    }
  }

  private void sendFeedback(List<String> paths) {
    if (api != null) {
      api.feedBack(feedbackText, emailEdt.getText().toString(), paths)
          .enqueue(new Callback<ResponseData<Void>>() {
            @Override
            public void onResponse(Call<ResponseData<Void>> call, SsResponse<ResponseData<Void>> response) {
              // Any response, whatever its content, closes the screen; a failure only dismisses
              // the dialog and leaves the input in place for another try.
              dismissProgressDialog();
              finish();
            }

            @Override public void onFailure(Call<ResponseData<Void>> call, Throwable t) {
              dismissProgressDialog();
            }
          });

    }
  }

  @Override protected void onResultOk(int requestCode, Intent data) {
    super.onResultOk(requestCode, data);
    // Results of other requests, or a pick with no data, are ignored.
    if (pickRequestCode != requestCode || data == null) {
      return;
    }
    Uri uri = data.getData();
    String path = getPathFromUri(uri);
    addImageThumbnail(path);
  }

  private String getPathFromUri(Uri uri) {
    String path = null;
    try {
      // A null cursor means no provider row, so the URI's own path is used; otherwise the DATA
      // column of the first row is read. Any exception returns null, which addImageThumbnail
      // ignores.
      Cursor cursor = getContentResolver().query(uri, null, null, null, null);
      if (cursor == null) {
        path = uri.getPath();
      } else {
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        path = cursor.getString(index);
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return path;
  }

  private void addImageThumbnail(String path) {
    if (path == null) {
      return;
    }
    // Picks beyond maxImages are dropped.
    if (addGroupView == null || addGroupView.getChildCount() >= maxImages) {
      return;
    }
    ImageView imageView = new ImageView(this);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
    // Only thumbnails after the first get a left margin, so neighbours sit thumbMargin apart.
    if (addGroupView.getChildCount() > 0) {
      params.leftMargin = thumbMargin;
    }
    imageView.setLayoutParams(params);
    addGroupView.addView(imageView);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showDeleteDialog(v);
      }
    });
    // submitFeedback reads this tag to find the file to upload.
    imageView.setTag(R.id.setting_help_add, path);
    EyeuGlide.with(this).load(path).into(imageView);
    // With two thumbnails shown, adding a third reaches maxImages of 3 and hides the add button.
    if (addGroupView.getChildCount() >= maxImages) {
      addView.setVisibility(View.GONE);
    }
  }

  private void removeImageView(View v) {
    if (addGroupView == null) {
      return;
    }
    addGroupView.removeView(v);
    // Any removal leaves room below the limit, so the add button comes back.
    addView.setVisibility(View.VISIBLE);
  }

  private void showDeleteDialog(final View target) {
    final String[] items = new String[] {
        getString(R.string.delete), getString(R.string.cancel)
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // Item 0 is delete; cancel, item 1, only closes the dialog.
        if (which == 0) {
          removeImageView(target);
        }
      }
    });
    builder.show();
  }
}
