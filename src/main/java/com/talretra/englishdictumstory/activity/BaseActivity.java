/*
 * Common base for the app's activities. It locks each one to portrait and creates shared helpers
 * (HTTP executor, default preferences, broadcast manager) the first time they are requested. It
 * also offers a loading dialog, a short toast, a two-press exit check and startActivity overloads
 * that take a class. On each resume it deletes a file whose path is stored under the
 * PENDING_DELETE_FILE preference. Results for request code 0x220 go to the onResultOk and
 * onResultCanceled hooks, which do nothing unless a subclass overrides them.
 */
package com.talretra.englishdictumstory.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talretra.englishdictumstory.common.PreferenceFlag;
import com.talretra.englishdictumstory.widget.SweetAlert.SweetDialog;
import com.xiaotian.net.HttpAsyncExecutor;
import com.xiaotian.util.XiaoTianBroadcastManager;

public class BaseActivity extends AppCompatActivity {

  /**
   * Time in ms of the last back press that showed the exit toast; it is 0 until then.
   */
  private long lastExitPressTime;
  private SharedPreferences preferences;
  private SweetDialog loadingDialog;
  private XiaoTianBroadcastManager broadcastManager;
  private HttpAsyncExecutor httpExecutor;

  public void showToast(String msg) {
    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
  }

  public HttpAsyncExecutor getHttpExecutor() {
    // Created on the first call and reused afterwards; preferences and the broadcast manager
    // follow the same pattern.
    return this.httpExecutor != null ? this.httpExecutor
        : (this.httpExecutor = HttpAsyncExecutor.getInstance());
  }

  public SharedPreferences getPreferences() {
    return this.preferences != null ? this.preferences
        : (this.preferences = PreferenceManager.getDefaultSharedPreferences(this));
  }

  /**
   * Returns true only within 2000 ms of the last press that returned false. Otherwise it records
   * the time, shows the toast and returns false. lastExitPressTime starts at 0, so the first call
   * always returns false.
   */
  public boolean confirmExit() {

    if (System.currentTimeMillis() - lastExitPressTime > 2000L) {
      lastExitPressTime = System.currentTimeMillis();
      showToast("请再按一次退出程序");
      return false;
    }
    return true;
  }

  public BaseActivity getActivity() {
    return this;
  }

  protected void onResultOk() {
  }

  protected void onResultCanceled() {
  }

  public XiaoTianBroadcastManager getBroadcastManager() {
    return this.broadcastManager != null ? this.broadcastManager
        : (this.broadcastManager = XiaoTianBroadcastManager.getInstance(this));
  }

  public void showLoading() {

    // One dialog is built and reused while it exists; neither touches outside it nor the back key
    // can close it, so only hideLoading removes it.
    if (loadingDialog == null)
      loadingDialog = new SweetDialog(getActivity(), SweetDialog.PROGRESS_TYPE)
          .setCloseOnTouchOutside(false).setCloseOnBack(false).setBackgroundRes(android.R.color.transparent);

    if (!loadingDialog.isShowing()) loadingDialog.show();
  }

  public void hideLoading() {
    if (loadingDialog == null) return;
    if (loadingDialog.isShowing()) {
      loadingDialog.close();
      // Dropping the closed dialog means the next showLoading builds a fresh one.
      loadingDialog = null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    // Only request code 0x220 reaches the hooks, and any result other than RESULT_OK, not just a
    // cancel, goes to onResultCanceled.
    if (requestCode == 0x220) {
      if (resultCode == Activity.RESULT_OK) {
        onResultOk();
      } else {
        onResultCanceled();
      }
    }
  }

  public void onClickFinish(View view) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An exception from the orientation request is swallowed, so onCreate still completes.
    try {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } catch (Exception e) {

    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
      // delete the file whose path was left in the preferences, then clear the entry
      String pendingFileName=PreferenceFlag.PENDING_DELETE_FILE.getPreferenceNoError(this.getPreferences());
      if(pendingFileName != null){
          try {
              java.io.File pendingFile= new java.io.File(pendingFileName);
              if(pendingFile.exists()){
                  pendingFile.delete();
              }
              // The entry is cleared whether or not the file still existed; if anything here
              // throws, the entry stays and the next resume reads it again.
              PreferenceFlag.PENDING_DELETE_FILE.putPreference(this.getPreferences(),null);
          } catch (Exception e) {
          }
      }
    super.onResume();
  }

  public void startActivity(Class<?> actClass) {
    startActivity(new Intent(getActivity(), actClass));
  }

  /**
   * Overloads that take a request code use startActivityForResult, so the result comes back to
   * onActivityResult under that code; a null bundle simply adds no extras.
   */
  public void startActivity(Class<?> actClass, int requestCode) {
    startActivityForResult(new Intent(getActivity(), actClass), requestCode);
  }

  public void startActivity(Class<?> actClass, int requestCode, Bundle bundle) {

    Intent intent = new Intent(getActivity(), actClass);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivityForResult(intent, requestCode);
  }

  public void startActivity(Class<?> actClass, Bundle bundle) {
    Intent intent = new Intent(getActivity(), actClass);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
  }

}
