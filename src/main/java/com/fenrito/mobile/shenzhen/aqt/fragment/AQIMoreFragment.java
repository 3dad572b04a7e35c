/*
 * Builds a menu screen whose rows open other activities, show dialogs or a toast, and run an
 * in-app update flow. VersionInfoTask fetches a JSON version record in the background and compares
 * its VERSION_CODE with the installed version. It then either reports that there is no update or
 * shows a notice dialog. Accepting the notice opens a progress dialog and starts a worker thread
 * that streams an APK to external storage. The thread shares progress and interceptFlag with the
 * UI thread and reports through mHandler. When the download finishes, installApk opens the file
 * with the package installer only if its package name matches this app.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.ui.AboutDialog;
import com.fenrito.mobile.shenzhen.aqt.ui.HBDTLISTActivity;
import com.fenrito.mobile.shenzhen.aqt.ui.HelpActivity;
import com.fenrito.mobile.shenzhen.aqt.ui.InfoDialog;
import com.fenrito.mobile.shenzhen.aqt.ui.RDCSPMActivity;
import com.fenrito.mobile.shenzhen.aqt.ui.SJPSActivity;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AQIMoreFragment extends BaseFragment  {
    LinearLayout bbxx;
    LinearLayout kqzl;
    LinearLayout ls;
    LinearLayout bz;
    LinearLayout gy;
    LinearLayout xw;
    LinearLayout wyly;
    LinearLayout yjxx;
    private Context mContext;
    private boolean complete = false;
    private String apkUrl;
    private static final String savePath = Environment.getExternalStorageDirectory() + File.separator+"EMOP_DATA";
    /**
     * Built once when the class loads from the date at that time, so every download in that
     * process writes the same file, and FileOutputStream replaces its earlier contents.
     */
    private static final String saveFileName = savePath + File.separator + new SimpleDateFormat("yyyyMMdd").format(new Date())+".apk";
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    /**
     * Percentage written by the download thread and read on the handler's thread when DOWN_UPDATE
     * arrives.
     */
    private int progress;
    /**
     * Set by the download dialog's cancel button; the download loop checks it after each written
     * chunk and stops without posting DOWN_OVER, so nothing is installed.
     */
    private boolean interceptFlag = false;
    /**
     * mProgress and mProgressPercent are only assigned in showDownloadDialog, which runs before
     * the download thread starts, so handler messages always find them set.
     */
    private ProgressBar mProgress;
    private TextView mProgressPercent;
    @Override
    public void onAttach(Activity activity) {
   	 super.onAttach(activity);
   	 this.mContext = activity;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same reuse scheme as the view creation in the other fragments: inflate and bind once,
		// then detach from any old parent before returning.
		if(mView==null){
			mView = inflater.inflate(R.layout.more, container,false);
			initView();
			bindEvent();
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mView = getView();
		if(!complete){
			initData();
		}
	}
    
	public void initView(){
		mContext = getActivity();
		 bbxx =(LinearLayout) mView.findViewById(R.id.more_bb);
		 kqzl =(LinearLayout) mView.findViewById(R.id.more_kqzl);
		 ls =(LinearLayout)mView.findViewById(R.id.more_ls);
		 bz =(LinearLayout) mView.findViewById(R.id.more_bz);
		 gy =(LinearLayout) mView.findViewById(R.id.more_gy);
		 xw =(LinearLayout) mView.findViewById(R.id.more_xw);
		 wyly =(LinearLayout) mView.findViewById(R.id.more_wyly);
		 yjxx =(LinearLayout) mView.findViewById(R.id.more_yjxx);
	}
	
	public void initData(){
		
	}
	
	public void bindEvent(){
		 bbxx.setOnClickListener(listener);
		 kqzl.setOnClickListener(listener);
		 ls.setOnClickListener(listener);
		 bz.setOnClickListener(listener);
		 gy.setOnClickListener(listener);
		 xw.setOnClickListener(listener);
		 wyly.setOnClickListener(listener);
		 yjxx.setOnClickListener(listener);
	}
	
	    /**
	     * As a field initializer this runs during construction, so listener is non-null by the
	     * time bindEvent attaches it.
	     */
	    View.OnClickListener listener = new View.OnClickListener() {
	        // Shared across clicks; each navigating case overwrites it before use.
	        Intent in = null;
	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	                case R.id.more_bb:
	                	new VersionInfoTask().execute();
	                    break;
	                case R.id.more_kqzl:
	                	InfoDialog dialog = new InfoDialog(mContext);
	                	dialog.show();
	                    break;
	                case R.id.more_ls:
	                	in = new Intent(mContext, RDCSPMActivity.class);
	                    startActivity(in);
	                    CommUtils.addFadeInOut(mContext);
	                    break;
	                case R.id.more_xw:
	                	in = new Intent(mContext, HBDTLISTActivity.class);
	                    startActivity(in);
	                    break;
	                case R.id.more_wyly:
	                	in = new Intent(mContext, SJPSActivity.class);
	                    startActivity(in);
	                    break;
	                case R.id.more_yjxx:
	                	Toast.makeText(mContext, "暂无预警信息", Toast.LENGTH_SHORT).show();
	                    break;
	                case R.id.more_bz:
	                	Intent help = new Intent(mContext, HelpActivity.class);
	                    startActivity(help);
	                    break;
	                case R.id.more_gy:
	                	AboutDialog aboutdialog = new AboutDialog(mContext);
	        			aboutdialog.show();
	                    break;
	                default:
	                    break;
	            }
	        }
	    };    
	    /**
	     * Handler() binds to the Looper of the thread that builds the fragment, and messages from
	     * the download thread are handled there, which is what allows the widget updates in
	     * handleMessage.
	     */
	    private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case DOWN_UPDATE:
	                    mProgress.setProgress(progress);
	                    mProgressPercent.setText(progress + "%");
	                    break;
	                case DOWN_OVER:
	                    mProgress.setProgress(100);
	                    mProgressPercent.setText("100%");
	                    // Only DOWN_OVER leads to installation, after the bar is set to 100.
	                    installApk();
	                    break;
	                default:
	                    break;
	            }
	        }
	    };
	    private class VersionInfoTask extends AsyncTask<String, String, Map<String, String>> {
	    	ProgressDialog dialog = null;
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            try {
	                dialog = new ProgressDialog(mContext);
	                dialog.setMessage("正在获取版本信息,请稍后...");
	                dialog.setCancelable(false);
	                dialog.show();
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	        }

	        @Override
	        protected Map<String, String> doInBackground(String... params) {
	        	// Expects a JSON array whose first object holds VERSION_CODE and BBH; any failure
	        	// to fetch, trim or parse leaves map null.
	        	String json = HttpHelper.httpGet("https://203.0.113.10/app/version.jsp");
	        	Map<String, String> map = null;
	        	try {
	        		JSONArray jsonArray = new JSONArray(json.trim());
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					map = new HashMap<String, String>();
					map.put("VERSION_CODE", jsonObj.get("VERSION_CODE").toString());
					map.put("BBH", jsonObj.get("BBH").toString());
				} catch (Exception e) {
					map = null;
				}
	            return map;
	        }

	        @Override
	        protected void onPostExecute(Map<String, String> result) {
	            super.onPostExecute(result);
	            try {
	                // The progress dialog is closed first so it goes away even if the comparison
	                // below throws.
	                if (dialog != null && dialog.isShowing()) {
	                    dialog.cancel();
	                }
	                Double currentVersion = (double) ConfigUtil.getVersion(mContext);
	                // A missing VERSION_CODE counts as "1". Example: installed version 3, server
	                // "4" gives 3.0 >= 4.0 false, so the notice dialog opens. A null map makes
	                // result.get throw, and the catch swallows it with nothing more shown.
	                Double newVersion = Double.parseDouble(result.get("VERSION_CODE") == null ? "1" : result.get("VERSION_CODE"));
	                if(currentVersion>=newVersion){
	            		new AlertDialog.Builder(mContext).setTitle("版本信息").setMessage("暂无版本更新").setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            		@Override
	            		public void onClick(DialogInterface dialog, int which) {
	            		}
	            	}).create().show();
	            	}else{
	            		// BBH is shown in the notice title.
	            		showNoticeDialog(result.get("BBH"), "");
	            	}
	            } catch (Exception ex) {}
	        }
	    }
	    private void showNoticeDialog(String bbmc ,String bz) {
	    	try {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    		builder.setIcon(R.drawable.logo);
	    		builder.setTitle("发现新版本:"+bbmc);
	    		String showStr = "当前版本:"+ConfigUtil.getVersionName(mContext);
	    		bz.replaceAll("<br/>", "\n");
	    		// apkUrl must be set here because the download runnable reads it when the user
	    		// accepts.
	    		apkUrl="https://203.0.113.10/app/app.apk";
	    		builder.setMessage(showStr);
	    		builder.setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    			dialog.dismiss();
	    			// Clears a cancel left over from an earlier download, otherwise the new loop
	    			// would stop after its first chunk.
	    			interceptFlag = false;
	    			showDownloadDialog();
	    			}
	    		});
	    		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
	    			@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			dialog.dismiss();
		    		}
	    		});
	    		Dialog noticeDialog = builder.create();
	    		noticeDialog.show();
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    }
	    private void showDownloadDialog() {
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        builder.setIcon(R.drawable.logo);
	        builder.setTitle("下载软件");
	        final LayoutInflater inflater = LayoutInflater.from(mContext);
	        // Inflated without a parent because the AlertDialog takes ownership of the view
	        // through setView.
	        View v = inflater.inflate(R.layout.upgrade_progress, null);
	        mProgress = (ProgressBar) v.findViewById(R.id.upgrade_progress);
	        mProgressPercent=(TextView)v.findViewById(R.id.upgrade_progress_percent);
	        builder.setView(v);
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                // The worker thread notices this only after its current read and write, so one
	                // more chunk may be written.
	                interceptFlag = true;
	            }
	        });
	        Dialog downloadDialog = builder.create();
	        downloadDialog.show();
	        // The download starts as soon as the dialog is visible; the dialog is not dismissed
	        // when the download ends.
	        downloadApk();
	    }
	    private void downloadApk() {
	        Thread downLoadThread = new Thread(mdownApkRunnable);
	        downLoadThread.start();
	    }
	    Runnable mdownApkRunnable = new Runnable() {
	        @Override
	        public void run() {
	            try {
	                // apkUrl goes through the base HttpHelper.serverUrl before the connection is
	                // opened.
	                URL url = new URL(com.fenrito.mobile.base.net.http.HttpHelper.serverUrl(apkUrl));
	                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                conn.connect();
	                // The server-declared size is the denominator for the percentage below.
	                int length = conn.getContentLength();
	                InputStream is = conn.getInputStream();
	                File file = new File(savePath);
	                if (!file.exists()) {
	                    file.mkdirs();
	                }
	                FileOutputStream fos = new FileOutputStream(new File(saveFileName));
	                int count = 0;
	                byte buf[] = new byte[1024];
	                do {
	                    int numread = is.read(buf);
	                    count += numread;
	                    // Example: length 2048, first read of 1024 bytes gives count 1024 and
	                    // progress 50.
	                    progress = (int) (((float) count / length) * 100);
	                    mHandler.sendEmptyMessage(DOWN_UPDATE);
	                    // A read returning -1 at end of stream, or 0, posts DOWN_OVER and exits
	                    // before any write.
	                    if (numread <= 0) {
	                        mHandler.sendEmptyMessage(DOWN_OVER);
	                        break;
	                    }
	                    fos.write(buf, 0, numread);
	                } while (!interceptFlag);
	                fos.close();
	                is.close();
	                conn.disconnect();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    };
	    private void installApk() {
	        File apkfile = new File(saveFileName);
	        // The file must exist and declare this app's package name before the installer is
	        // launched.
	        if (apkfile.exists() && isOwnPackage(apkfile)) {
	            Intent i = new Intent(Intent.ACTION_VIEW);
	            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
	            mContext.startActivity(i);
	        }
	    }
	    private boolean isOwnPackage(File apkfile) {
	        // getPackageArchiveInfo returns null for a file it cannot parse, which makes the check
	        // false.
	        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apkfile.getAbsolutePath(), 0);
	        return info != null && mContext.getPackageName().equals(info.packageName);
	    }
	

}
