/*
 * Lets the user pick photos or a video, write a caption of at most 60 characters and publish them
 * as a post. The picker opens as soon as the screen is created and again on back. A successful
 * pick fills mPaths and mMediaType and shows a cover, while any other result closes the screen.
 * Posting first uploads the media: images go through UploadHelper all at once, and a video first
 * fetches an upload address and is then sent as a multipart request on a worker thread. The
 * resulting call is then handed to post. Every failure path ends in onPostFailed, which dismisses
 * the loading dialog and leaves the screen open.
 */
package com.ss.android.eyeu.publish

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bytedance.common.utility.Logger2
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.ss.android.eyeu.R
import com.ss.android.eyeu.api.ApiFactory
import com.ss.android.eyeu.base.BaseActivity
import com.ss.android.eyeu.gallery.SelectMediaActivity
import com.ss.android.eyeu.image.EyeuGlide
import com.ss.android.eyeu.model.GetVideoUploadUrlResponse
import com.ss.android.eyeu.model.ResponseData
import com.ss.android.eyeu.model.VideoUploadResponse
import com.ss.android.eyeu.model.ugc.FeedItem
import com.ss.android.eyeu.upload.UploadHelper
import com.ss.android.eyeu.upload.UploadTask
import com.ss.android.eyeu.upload.model.UploadResult
import com.ss.android.eyeu.util.DialogHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

class PublishPostActivity : BaseActivity() {

    @BindView(R.id.btn_play)
    lateinit var mBtnPlay: View

    @BindView(R.id.edit_content)
    lateinit var mEditContent : EditText

    @BindView(R.id.post_type)
    lateinit var mPostTypeImage: ImageView

    // 1 = image, 2 = video
    private var mMediaType: Int = 0
    /**
     * Local file paths returned by the picker; the first supplies the cover and is the only one
     * sent for a video.
     */
    private lateinit var mPaths : Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_post)
        ButterKnife.bind(this)

        mEditContent.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Logger2.e("PublishPostActivity", "onTextChanged $start, $before, $count, txt=$s")
                // The characters just typed or pasted are taken out of the field's text again, so it
                // keeps at most 60.
                if (s!!.length > 60) {
                    (s as Editable).delete(start, start + count)
                    // Example: with 58 characters, pasting 5 at index 10 gives 63, and delete(10,
                    // 15) brings it back to 58. The delete calls this method again with the old,
                    // allowed length, so the toast shows only once.
                    Toast.makeText(this@PublishPostActivity, R.string.reach_max_chars, Toast.LENGTH_SHORT).show()
                }
            }
        })

        // The screen opens straight into the media picker, and its result decides whether this
        // screen stays.
        startActivityForResult(Intent(this, SelectMediaActivity::class.java), REQUEST_CODE_SELECT_MEDIA)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A missing type extra defaults to 1, which makes this an image post.
            mPaths = data!!.getStringArrayExtra("paths")!!
            mMediaType = data!!.getIntExtra("type", 1)
            EyeuGlide.with(this)
                    .loadString(mPaths[0])
                    .applyDefaultOptions()
                    .into(findViewById<ImageView>(R.id.cover_img)!!)

            // Resource 0 clears the badge for a video, and images get the multi or single picture
            // badge by count. Only videos show the play button.
            mPostTypeImage.setImageResource(if (mMediaType == 2) 0 else (if (mPaths.size > 1) R.drawable.ic_multi_pic else R.drawable.ic_single_pic))
            mBtnPlay.visibility = if (mMediaType == 2) View.VISIBLE else View.GONE
        } else {
            // Any result other than OK, including a cancelled pick, closes the screen.
            finish()
        }

    }

    override fun onBackPressed() {
        // Back reopens the picker instead of leaving; cancelling the picker then closes this
        // screen through onActivityResult.
        onBackClick()
    }

    @OnClick(R.id.back)
    fun onBackClick() {
        startActivityForResult(Intent(this, SelectMediaActivity::class.java), REQUEST_CODE_SELECT_MEDIA)
    }

    @OnClick(R.id.btn_post)
    fun onPostClick() {
        // An empty caption is refused before any upload starts.
        if (mEditContent.text.length == 0) {
            Toast.makeText(this, R.string.please_input_text, Toast.LENGTH_SHORT).show()
            return
        }

        val postContent: String = mEditContent.text.toString()
        val dialog = DialogHelper.showLoadingDialog(this, "posting")
        if (mMediaType == 1) {
            Logger2.log("PublishPostActivity", "posting image ${mPaths}")
            // Posts once every image has been uploaded, their urls in the order picked; one failed
            // upload fails the post.
            val uris = arrayOfNulls<String>(mPaths.size)
            var finished = 0
            // Each upload writes its own slot by index, so uploads may finish in any order.
            // Example: with three images, if the second fails uris is [a, null, c]. The third
            // callback brings finished to 3, finds the null and fails the post, whereas [a, b, c]
            // would be posted as "a,b,c".
            val onUploaded = {
                if (++finished == uris.size) {
                    if (uris.contains(null)) {
                        onPostFailed(dialog)
                    } else {
                        post(ApiFactory.getUgcApi().postImage(postContent, uris.joinToString(",")), dialog)
                    }
                }
            }
            mPaths.forEachIndexed { i, path ->
                UploadHelper.upload(File(path), 0, object : UploadTask.UploadListener {
                    override fun onSuccess(result: UploadResult) {
                        uris[i] = result.url
                        onUploaded()
                    }

                    override fun onFailure(error: Throwable?, path: String?) {
                        onUploaded()
                    }
                }).start()
            }
        } else {
            val path0 = mPaths[0]
            Logger2.log("PublishPostActivity", "posting video ${mPaths}")
            ApiFactory.getSNSApi().getUploadVideoUrl().enqueue(object : Callback<ResponseData<GetVideoUploadUrlResponse>> {
                override fun onResponse(call: Call<ResponseData<GetVideoUploadUrlResponse>>,
                                        response: SsResponse<ResponseData<GetVideoUploadUrlResponse>>) {
                    // A missing body or data field counts as a failure, and no upload is started.
                    val target = response.body()?.data
                    if (target == null) {
                        onPostFailed(dialog)
                        return
                    }
                    // The video goes to the address it was given as the image upload sends a file;
                    // the poster in the answer becomes the post's cover.
                    Thread({
                        // The call is synchronous, so it runs on this worker thread. Any
                        // exception, from the network, a missing body or parsing, becomes a null
                        // poster.
                        val poster = try {
                            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                                    .addFormDataPart("file", File(path0).name,
                                            RequestBody.create(MediaType.parse("multipart/form-data"), File(path0)))
                                    .build()
                            val answer = OkHttpClient().newCall(
                                    Request.Builder().url(target.upload_url).post(body).build()).execute()
                            UploadHelper.GSON.fromJson(answer.body()!!.string(), VideoUploadResponse::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        // The dialog and any toast are handled on the main thread.
                        runOnUiThread {
                            if (poster != null && poster.success()) {
                                post(ApiFactory.getUgcApi().postVideo(postContent, poster.data.posterUri,
                                        target.video_id, mMediaType), dialog)
                            } else {
                                onPostFailed(dialog)
                            }
                        }
                    }, "upload").start()
                }

                override fun onFailure(call: Call<ResponseData<GetVideoUploadUrlResponse>>, t: Throwable) {
                    onPostFailed(dialog)
                }
            })
        }
    }

    /**
     * The screen closes once the server has taken the post.
     */
    private fun post(call: Call<ResponseData<FeedItem>>, dialog: Dialog) {
        // Success needs a parsed body whose isSuccess is true; an empty body or a false flag both
        // go to onPostFailed.
        call.enqueue(object : Callback<ResponseData<FeedItem>> {
            override fun onResponse(call: Call<ResponseData<FeedItem>>, response: SsResponse<ResponseData<FeedItem>>) {
                if (response.body()?.isSuccess() == true) {
                    DialogHelper.dismissDialog(dialog)
                    finish()
                } else {
                    onPostFailed(dialog)
                }
            }

            override fun onFailure(call: Call<ResponseData<FeedItem>>, t: Throwable) {
                onPostFailed(dialog)
            }
        })
    }

    /**
     * The screen and its caption stay in place, so the user can tap post again.
     */
    private fun onPostFailed(dialog: Dialog) {
        DialogHelper.dismissDialog(dialog)
        Toast.makeText(this, R.string.please_check_network, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Both picker launches use this code.
         */
        const val REQUEST_CODE_SELECT_MEDIA = 1
    }

}
