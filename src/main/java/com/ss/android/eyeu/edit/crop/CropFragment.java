/*
 * Hosts the crop screen in a fragment. setup must run before the view is created, handing over the
 * image path, the bitmap and the two subjects for results and closing; onCreateView passes all
 * four to a new CropScreen. A fragment whose view is created without setup removes itself and
 * shows nothing.
 */
package com.ss.android.eyeu.edit.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BasePresenter;
import com.ss.android.eyeu.base.mvp.MvpFragment;

import rx.subjects.PublishSubject;

public class CropFragment extends MvpFragment<BasePresenter, CropScreen> {

  private Bitmap bitmap;
  private String imagePath;
  private PublishSubject<Bitmap> resultSubject;
  private PublishSubject<Void> closeSubject;
  /**
   * Set only by setup. These fields are not saved in any bundle, so a fragment rebuilt by the
   * system starts with this false and takes the removal branch in onCreateView.
   */
  private boolean ready;

  public void setup(String imagePath, Bitmap bitmap, PublishSubject<Bitmap> resultSubject,
                    PublishSubject<Void> closeSubject) {
    this.imagePath = imagePath;
    this.bitmap = bitmap;
    this.resultSubject = resultSubject;
    this.closeSubject = closeSubject;
    this.ready = true;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    if (!ready) {
      // Not set up (e.g. recreated by the system): drop this fragment
      getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
      // Returning null gives the fragment no view while the removal transaction is pending.
      return null;
    }
    View view = inflater.inflate(R.layout.fragment_crop, container, false);
    screen = new CropScreen(getActivity(), view, bitmap, imagePath, resultSubject, closeSubject);
    return view;
  }

  @Override
  public void onDestroy() {
    // Dropping these references lets the bitmap and the subjects be released even if something
    // still holds the fragment object.
    this.closeSubject = null;
    this.resultSubject = null;
    this.bitmap = null;
    super.onDestroy();
  }
}
