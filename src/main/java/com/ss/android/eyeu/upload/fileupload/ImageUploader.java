/*
 * Uploads one local image file to a fixed endpoint as a multipart form and turns the JSON reply
 * into an ImageUploadResponse. upload checks the path and the file, then execute builds the form,
 * wraps it so the listener sees write progress, and runs the request synchronously on the calling
 * thread, so callers must stay off the Android main thread. The file and call fields are set
 * during each upload.
 */
package com.ss.android.eyeu.upload.fileupload;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.UrlProcessor;
import com.ss.android.eyeu.model.ImageUploadResponse;
import com.ss.android.eyeu.upload.UploadHelper;
import com.ss.android.eyeu.upload.progress.ProgressRequestBody;
import com.ss.android.eyeu.upload.progress.UploadProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageUploader {
  private String uploadUrl = UrlProcessor.processUrl("https://uploads.example/im/image/upload/");
  private String filePath;
  private Call call;
  private File file;
  private final int type;

  public ImageUploader(String path, int type) {
    this.filePath = path;
    this.type = type;
  }

  /**
   * Returns null without any network work when the path or URL is empty or the file does not
   * exist. Network and read failures surface as IOException, and the whole response body is read
   * into a string before UploadHelper.GSON parses it.
   */
  @Nullable
  public ImageUploadResponse upload(UploadProgressListener listener) throws IOException {
    ImageUploadResponse res = null;
    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(uploadUrl)) {
      file = new File(filePath);
      if (file.exists()) {
        Response response = execute(listener);
        res = UploadHelper.GSON.fromJson(
            response.body().string(), ImageUploadResponse.class);
      }
    }
    return res;
  }

  private Response execute(UploadProgressListener listener) throws IOException {

    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
    builder.addFormDataPart("file", file.getName(), fileBody);
    // The type value is sent as its decimal text, so 2 becomes "2".
    builder.addFormDataPart("type", String.valueOf(type));

    // The multipart body is wrapped so the listener is told how many bytes have been written as
    // the form streams out.
    ProgressRequestBody requestBody = new ProgressRequestBody(builder.build(), listener);
    Request request = new Request.Builder()
        .url(uploadUrl).post(requestBody)
        .build();
    // A fresh client is built for each upload, with 15 s to connect and 30 s each for reading and
    // writing.
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build();

    call = client.newCall(request);
    Response response = call.execute();
    return response;
  }

}
