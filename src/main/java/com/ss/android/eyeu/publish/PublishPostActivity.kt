package com.ss.android.eyeu.publish

import android.app.Activity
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
import com.ss.android.eyeu.R
import com.ss.android.eyeu.base.BaseActivity
import com.ss.android.eyeu.gallery.SelectMediaActivity
import com.ss.android.eyeu.image.EyeuGlide
import com.ss.android.eyeu.util.DialogHelper

/**
 * Opens media selection right away, then lets the user add a caption to the chosen images or video
 * and post it.
 */
class PublishPostActivity : BaseActivity() {

    @BindView(R.id.btn_play)
    lateinit var mBtnPlay: View

    @BindView(R.id.edit_content)
    lateinit var mEditContent : EditText

    @BindView(R.id.post_type)
    lateinit var mPostTypeImage: ImageView

    // 1 = image, 2 = video
    private var mMediaType: Int = 0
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
                // removeRange returns a new sequence and leaves s as it is, so the text over 60
                // characters stays in the field and only the toast appears.
                if (s!!.length > 60) {
                    s.removeRange(start, start + count)
                    Toast.makeText(this@PublishPostActivity, R.string.reach_max_chars, Toast.LENGTH_SHORT).show()
                }
            }
        })

        // Selection starts on creation, and a result other than RESULT_OK finishes this activity.
        startActivityForResult(Intent(this, SelectMediaActivity::class.java), REQUEST_CODE_SELECT_MEDIA)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The caller must supply a non-empty "paths" array, because index 0 is loaded as the
            // cover. The type defaults to 1 (image).
            mPaths = data!!.getStringArrayExtra("paths")!!
            mMediaType = data!!.getIntExtra("type", 1)
            EyeuGlide.with(this)
                    .loadString(mPaths[0])
                    .applyDefaultOptions()
                    .into(findViewById<ImageView>(R.id.cover_img)!!)

            // Video (type 2) clears the badge. Images get the multi badge only when there is more
            // than one path.
            mPostTypeImage.setImageResource(if (mMediaType == 2) 0 else (if (mPaths.size > 1) R.drawable.ic_multi_pic else R.drawable.ic_single_pic))
            mBtnPlay.visibility = if (mMediaType == 2) View.VISIBLE else View.GONE
        } else {
            finish()
        }

    }

    override fun onBackPressed() {
        // Back goes to selection again instead of closing. Cancelling selection is what finishes
        // this screen.
        onBackClick()
    }

    @OnClick(R.id.back)
    fun onBackClick() {
        startActivityForResult(Intent(this, SelectMediaActivity::class.java), REQUEST_CODE_SELECT_MEDIA)
    }

    @OnClick(R.id.btn_post)
    fun onPostClick() {
        if (mEditContent.text.length == 0) {
            Toast.makeText(this, R.string.please_input_text, Toast.LENGTH_SHORT).show()
            return
        }

        val postContent: String = mEditContent.text.toString()
        DialogHelper.showLoadingDialog(this, "posting")
        // Any type other than 1 is treated as video.
        if (mMediaType == 1) {
            Logger2.log("PublishPostActivity", "posting image ${mPaths}")
        } else {
            val path0 = mPaths[0]
            Logger2.log("PublishPostActivity", "posting video ${mPaths}")
        }
    }

    companion object {
        const val REQUEST_CODE_SELECT_MEDIA = 1
    }

}
