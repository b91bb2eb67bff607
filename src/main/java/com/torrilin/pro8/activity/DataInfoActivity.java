/*
 * Shows one information page chosen by the Data_Type extra: type 1 inflates a contact layout, and
 * type 2 loads a stored Service_Data record by ser_id into a TextView. Loading is posted to
 * mHandler, so it runs after initView returns. Record id 3 is filled with machine usage statistics
 * from preferences. Record id 5 shows the app version and starts an update check; its reply in
 * onNext can open a confirm dialog and download the package with progress shown. The installer is
 * launched once the file's package name and signatures match this app.
 */
package com.torrilin.pro8.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.Service_Data;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.http.api.AppUpdateApi;
import com.torrilin.pro8.ui.dialog.ConfirmThreeDialog;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.litepal.LitePal;

public class DataInfoActivity extends BaseActivity implements HttpOnNextListener {
    private TextView mContentTx;
    /**
     * Message 1 runs loadDatas; message 101 shows the string form of msg.obj as a toast when it is
     * not empty, so msg.obj must be non-null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadDatas();
                    break;
                case 101:
                    final String retCode = msg.obj.toString();
                    if (!TextUtils.isEmpty(retCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToastMsg(retCode);
                            }
                        });
                    }
                    break;
            }
        }
    };
    private int mSerId;

    /**
     * Finds the first Service_Data row whose ser_id equals mSerId, then branches on that row's own
     * id rather than on ser_id.
     */
    private void loadDatas() {
        LitePalUtil.useDefault();
        Service_Data service = LitePal.where("ser_id = ?", String.valueOf(mSerId)).findFirst(Service_Data.class);
        String content = service.getSer_cont();
        switch (service.getId()) {
            case 5:
                checkVersion();
                // The record text holds a format placeholder that receives the string built by
                // getVerName.
                content = String.format(content, getVerName(this));
                break;
            case 3:
                // Cuts out the text from -L up to but not including -N, so A-Lxy-Nz becomes A-Nz;
                // both markers must be present.
                content = content.substring(0, content.indexOf("-L")) + content.substring(content.indexOf("-N"));
                long mTime = SharePreferenceUtil.getLong(this, Constants.TOTAL_MACHINE_USAGE_TIME);
                long mTimeDate = SharePreferenceUtil.getLong(this, Constants.MACHINE_FIRST_USAGE_DATE);
                SharePreferenceUtil.getLong(this, Constants.MACHINE_LAST_USAGE_DATE);
                long mSessions = SharePreferenceUtil.getLong(this, Constants.MACHINE_NUMBER_OF_SESSIONS);
                // Fills three placeholders: the total divided by 60 with integer division (150
                // becomes 2), the first-usage date or an empty string when 0 is stored, and the
                // session count.
                content = String.format(content, mTime / 60, mTimeDate == 0 ? "" : longToStringDate(mTimeDate), mSessions);
                break;
        }
        mContentTx.setText(content);
    }

    /**
     * Formats epoch milliseconds in the device's default time zone as year-month-day
     * hours:minutes.
     */
    private String longToStringDate(long time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(new Date(time));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String size;
    private HttpManager httpManager;
    private AppUpdateApi appApi;

    // 请求版本更新
    private void checkVersion() {
        httpManager = new HttpManager(this, this);
        appApi = new AppUpdateApi();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "Pro8");
        appApi.setHashMap(map);
        httpManager.doHttpDeal2(appApi);
    }

    private ConfirmThreeDialog mTwoDialog;
    /**
     * On confirm the buttons are hidden, progress starts at 0% and the download begins; the
     * negative choice does nothing here.
     */
    private void showLoading(final String url) {
        mTwoDialog = new ConfirmThreeDialog(this);
        mTwoDialog.setContentTx(getResources().getString(R.string.update_info));
        mTwoDialog.show();
        mTwoDialog.setIOnConfirmListener(new ConfirmThreeDialog.IOnConfirmListener() {
            @Override
            public void onConfirm() {
                mTwoDialog.hiddenBtn();
                mTwoDialog.setContentTx("loading:" + 0 + "%");
                download_apk(url);
            }

            @Override
            public void onNegative() {
            }
        });
    }

    private BaseDownloadTask singleTask;
    public int singleTaskId = 0;
    /**
     * Folder under the library's default save root, ending in a separator so a file name can be
     * appended directly.
     */
    public String mSaveFolder = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "pp_save" + File.separator;

    //=============================================下APP============================================
    public void download_apk(String url) {
        // Passing true to setPath treats mSaveFolder as a directory, so the file name comes from
        // the download; progress is reported at most 300 times, and speed is updated at most every
        // 400 ms.
        singleTask = FileDownloader.getImpl().create(url)
                .setPath(mSaveFolder, true)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d("--apk--", "pending taskId:" + task.getId() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + (soFarBytes * 1.0 / totalBytes));
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d("--apk--", "progress taskId:" + task.getId() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + (soFarBytes * 1.0 / totalBytes) + ",speed:" + task.getSpeed());
                        if (mTwoDialog != null) {
                            // Uses the byte total derived from the server's size field, not
                            // totalBytes, so the percentage depends on onNext having set size
                            // first.
                            mTwoDialog.setContentTx("loading:" + downloadProgress(String.valueOf(soFarBytes), size));
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        Log.d("--apk--", "blockComplete taskId:" + task.getId() + ",filePath:" + task.getPath() + ",fileName:" + task.getFilename() + ",speed:" + task.getSpeed() + ",isReuse:" + task.reuse());
                        // Rebuilds the file path from the folder and downloaded file name;
                        // installation starts from blockComplete, which fires before completed.
                        String save_url = mSaveFolder + task.getFilename();
                        File save_file = new File(save_url);
                        installApp(save_file);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.d("--apk--", "completed taskId:" + task.getId() + ",isReuse:" + task.reuse());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d("--apk--", "paused taskId:" + task.getId() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + (soFarBytes * 1.0 / totalBytes));
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.d("--apk--", "error taskId:" + task.getId() + ",e:" + e.getLocalizedMessage());
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.d("--apk--", "warn taskId:" + task.getId());
                    }
                });
        singleTaskId = singleTask.start();
    }

    /**
     * Parses the downloaded archive and requires its package name to equal this app's and its
     * signature array to match the installed one element by element in the same order; an
     * unreadable archive, missing signatures or a failed lookup gives false.
     */
    private boolean hasSameSignerAsApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApp(File file) {
        // Nothing happens unless the path ends in .apk and the signer check passes.
        if (file != null && file.getPath().endsWith(".apk") && hasSameSignerAsApp(file)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(DataInfoActivity.this, "com.torrilin.pro8.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }


    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        // 0 when the extra is absent, which matches neither case and leaves the empty text view on
        // screen.
        int data_type = getIntent().getIntExtra("Data_Type", 0);
        mContentTx = new TextView(this);
        mContentTx.getPaint().setTextSize(mSystemUtil.createTextSize(25));
        mContentTx.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams mCaParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mCaParams.gravity = Gravity.CENTER_HORIZONTAL;
        mCaParams.leftMargin = mSystemUtil.getCurrentWidth(15);
        mCaParams.rightMargin = mSystemUtil.getCurrentWidth(15);
        mContentLayout.addView(mContentTx, mCaParams);
        switch (data_type) {
            case 1:
                mTopTx.setText(R.string.contact_info);
                mTitleTx.setText(R.string.contact_info_list);
                //添加联系方式
                mContentLayout.removeView(mContentTx);
                View inflate = LayoutInflater.from(this).inflate(R.layout.activity_contact, mContentLayout, false);
                mContentLayout.addView(inflate);
                break;
            case 2:
                String top_title = getIntent().getStringExtra("Top_Title");
                String title = getIntent().getStringExtra("Title");
                // Defaults to 0 when absent, and loadDatas then searches for ser_id 0.
                mSerId = getIntent().getIntExtra("ser_id", 0);
                mTopTx.setText(top_title + ">" + title);
                mTitleTx.setText(title);
                // Posted rather than called, so the database read and text update happen in a
                // later handler pass after initView has returned.
                mHandler.obtainMessage(1).sendToTarget();
                break;
        }

    }

    /**
     * Returns the fixed prefix, " V" and the package's versionName, using 1.0 as the version when
     * the package lookup fails.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verName = "1.0";
        }
        return "Pro8" + " V" + verName;
    }

    private void showToastMsg(String code) {
        Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(String resulet, String method) {
        // Only replies to the update request are handled; one is acted on when code is 200, a
        // result object exists and buildVersionNo is above 36.
        if (appApi != null && method.equals(appApi.getMethod())) {
            Log.d("--app--", resulet);
            JSONObject result = JSON.parseObject(resulet);
            if (result.getIntValue("code") == 200) {
                JSONObject jsonResult = result.getJSONObject("result");
                if (jsonResult == null) return;
                int ver_mm = jsonResult.getIntValue("buildVersionNo");
                Log.d("--app--", ver_mm + "");
                if (ver_mm > 36) {
                    String apk_path = jsonResult.getString("path");
                    // size has to be set before showLoading, since the progress callback divides
                    // by it.
                    size = appSize(jsonResult.getString("size"));
                    showLoading(apk_path);
                }
            }
        }
    }

    @Override
    public void onError(ApiException e) {

    }

    /**
     * For example, a size of 12.5 becomes 12.5 × 1048576 = 13107200.0, keeping the one decimal
     * place of the input.
     */
    private String appSize(String size) {
        //Mb-->bytes
        BigDecimal b1 = new BigDecimal(size);
        BigDecimal b2 = new BigDecimal("1048576");
        return b1.multiply(b2).toString();
    }


    private String downloadProgress(String soFarBytes, String totalBytes) {
        BigDecimal soFar = new BigDecimal(soFarBytes);
        BigDecimal total = new BigDecimal(totalBytes);
        BigDecimal b100 = new BigDecimal("100");
        // The quotient is rounded half-up and keeps the dividend's
        // scale of 0, so 6400 against "12800.0" gives "50%". A zero total throws
        // ArithmeticException.
        return soFar.multiply(b100).divide(total, RoundingMode.HALF_UP).toString() + "%";
    }


}
