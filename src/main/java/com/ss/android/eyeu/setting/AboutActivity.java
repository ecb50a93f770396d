/*
 * Runs the About screen: it shows the app version and user region, opens an about document, and
 * hides debug controls. After onCreate binds the views, one click handler serves the buttons: five
 * taps on a hidden area reveal a panel with device identifiers, and the panel's fields set an
 * event-sender host or the user region. A spinner lists face-detect vendors, and the chosen
 * position is stored in appSettings as the policy.
 */
package com.ss.android.eyeu.setting;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.article.common.utility.ToastUtils2;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.EventsSender;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BackActivity;
import com.ss.android.eyeu.common.ui.ActivityHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AboutActivity extends BackActivity implements View.OnClickListener {
  /**
   * Spinner entries; an entry's index is the policy value saved in appSettings.
   */
  private static final String[] vendors = new String[] { "SenseTime", "AiLab" };

  @BindView(R.id.about_version) TextView version;
  @BindView(R.id.about_update) TextView update;
  @BindView(R.id.hide_info) TextView hideInfo;
  @BindView(R.id.hide_click) View hideClick;
  @BindView(R.id.about_url_text) View urlText;
  @BindView(R.id.debug_panel) LinearLayout debugPanel;
  @BindView(R.id.event_content) View eventContent;
  @BindView(R.id.event_address) EditText eventAddress;
  @BindView(R.id.event_ok) View eventOk;
  @BindView(R.id.region_content) View regionContent;
  @BindView(R.id.region) EditText region;
  @BindView(R.id.region_ok) View regionOk;
  @BindView(R.id.spinner) Spinner mSpinner;
  @BindView(R.id.face_detect_spinner) Spinner mFaceDetectSpinner;
  /**
   * Counts taps on the hidden area and is never reset while this activity lives, so once it
   * reaches five every later tap keeps the panel shown.
   */
  private int clickCount = 0;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_about);
    // Binding must come before the init calls below, which all use the bound views.
    ButterKnife.bind(this);

    setBarTitle(getString(R.string.about));
    initVersionAndRegion();
    setClickListeners();
    initFaceDetectSpinner();
  }


  private void initVersionAndRegion() {
    version.setText(getString(R.string.version, "1.8.2"));
    String strRegion = appSettings.getUserCountry();
    // While the debug API test is on, the field shows "all" in place of the stored country.
    region.setText(appSettings.isDebugApiTest() ? "all" : strRegion);

  }


  private void initFaceDetectSpinner() {
    // Items go in before the adapter is attached because the adapter keeps no data-set observers
    // and would not refresh the spinner afterwards.
    SpinnerItemAdapter adapter = new SpinnerItemAdapter(this);
    adapter.setItems(Arrays.asList(vendors));
    mFaceDetectSpinner.setAdapter(adapter);
    mFaceDetectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      // This also fires for the item first shown (the stored type, or the first item when none
      // is stored), so only another position is stored and marked as chosen.
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position != Math.max(appSettings.getFaceDetectPolicy(), 0)) {
          appSettings.setFaceDetectPolicy(position);
          appSettings.setAbtestFaceDetectManually(true);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    // -1 means no policy is stored; the spinner then stays on its first position.
    int choice = appSettings.getFaceDetectPolicy();
    if (choice != -1) {
      mFaceDetectSpinner.setSelection(choice);
    }
  }

  private void setClickListeners() {
    eventOk.setOnClickListener(this);
    regionOk.setOnClickListener(this);
    update.setOnClickListener(this);
    hideClick.setOnClickListener(this);
    urlText.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    if (v == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.about_url_text:
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
            .parse("https://files.example/about.txt?raw=1")));
        break;
      case R.id.event_ok:
        // An empty address leaves the event sender unchanged and only shows a toast.
        String text = eventAddress.getText().toString();
        if (TextUtils.isEmpty(text)) {
          ToastUtils2.showToast(this, "地址没写吧");
          break;
        }
        EventsSender.inst().setSenderEnable(true);
        EventsSender.inst().setHost(text);
        ActivityHelper.applyChanges(this);
        ToastUtils2.showToast(this, "埋点代理设置OK");
        break;
      case R.id.region_ok:
        String regionText = region.getText().toString();
        // Exactly two characters matching the pattern become the stored country and turn the debug
        // API test off; "us" is stored, while "usa" fails this test and also the "all" test, so it
        // only gets the error toast.
        if (regionText != null && regionText.length() == 2
            && Pattern.compile("[a-z|A-Z]*").matcher(regionText).matches()) {
          appSettings.setDebugApiTest(false);
          appSettings.setUserCountry(regionText);
          ToastUtils2.showToast(this, "debug模式关闭，用户地区设置OK");
        } else if (regionText.toLowerCase(Locale.US).equals("all")) {
          appSettings.setDebugApiTest(true);
          ToastUtils2.showToast(this, "debug模式开启，用户设置为全地区OK");
        } else {
          ToastUtils2.showToast(this, "地区格式有问题哦");
        }
        // The field is refilled from appSettings on every path, so rejected input is replaced by
        // the value in effect.
        region.setText(appSettings.isDebugApiTest() ? "all" : appSettings.getUserCountry());
        ActivityHelper.applyChanges(this);
        break;
      case R.id.hide_click:
        // Taps one to four keep the panel hidden; the fifth and later show it and fill hideInfo
        // with the server device id, install id, build time and Firebase token, made selectable so
        // it can be copied.
        clickCount++;
        if (clickCount >= 5) {
          debugPanel.setVisibility(View.VISIBLE);
          hideInfo.setText(
              "deviceId: " + AppLog.getServerDeviceId() + "\n\r" + "installId: " + AppLog
                  .getInstallId() + "\n\r" + "Buildtime: 2018-05-16 18:51:45" + "\n\r"
                  + "firebase token: " + FirebaseInstanceId.getInstance()
                  .getToken());
          hideInfo.setTextIsSelectable(true);
        } else {
          debugPanel.setVisibility(View.GONE);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Spinner adapter over a list of strings; each row and drop-down row is a new 15sp TextView with
   * no view reuse, and an item's id is its position.
   */
  private class SpinnerItemAdapter implements SpinnerAdapter {
    private Context context;
    private List<String> items = new ArrayList<>();

    SpinnerItemAdapter(Context ctx) {
      this.context = ctx;
    }

    /**
     * Copies the given items into this adapter's own list, so later changes to the caller's list
     * do not show; null leaves the list empty.
     */
    public void setItems(List<String> items) {
      this.items.clear();
      if (items != null) {
        this.items.addAll(items);
      }
    }

    /**
     * Observers are not kept, so item changes after setAdapter never reach the spinner.
     */
    @Override public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override public int getCount() {
      return items.size();
    }

    @Override public Object getItem(int i) {
      return items.get(i);
    }

    @Override public long getItemId(int i) {
      return i;
    }

    @Override public boolean hasStableIds() {
      return false;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
      TextView tv = new TextView(context);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      tv.setText(items.get(i));
      return tv;
    }

    @Override public int getItemViewType(int i) {
      return 1;
    }

    @Override public int getViewTypeCount() {
      return 1;
    }

    @Override public boolean isEmpty() {
      return false;
    }

    @Override public View getDropDownView(int i, View view, ViewGroup viewGroup) {
      TextView tv = new TextView(context);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      tv.setText(items.get(i));
      return tv;
    }
  }
}
