/*
 * Shows the air quality index for six fixed cities, each as a number plus a colour-graded image.
 * Data comes from HotCityTask, which is started once from initData and again on each tap of the
 * refresh layout while a network is present. The task fetches raw text through HotCityListComm on
 * a worker thread and parses it into HotCityBean objects. Back on the UI thread it matches each
 * bean to one city's views by its area name. A progress dialog, keyed by FLAG, is shown by the
 * task through showDialog and built in onCreateDialog.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.services.HotCityListComm;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.WebservicesUtil;
import com.fenrito.mobile.shenzhen.view.CommDialog;

import java.util.ArrayList;
import java.util.List;

public class RDCSActivity extends BaseActivity
{
    /**
     * Refresh icon that is animated while a manual refresh runs; onPostExecute stops the
     * animation.
     */
    ImageView rdcs_flush;
    LinearLayout rdcs_reflush;
    private ImageView hz_image;
    private TextView sz_number;
    private ImageView wx_image;
    private TextView bj_number;
    private TextView hz_number;
    private TextView sh_number;
    private TextView nj_number;
    private TextView wx_number;
    private ImageView sz_image;
    private ImageView bj_image;
    private ImageView sh_image;
    private ImageView nj_image;
    private ScrollView scrollview;

    /**
     * Replaced by each task result, so it can become null when parseHotCityList returns null.
     */
    List<HotCityBean> list = new ArrayList<HotCityBean>();
    /**
     * Passed with rdcs_flush to WebservicesUtil.AnimalRun when a manual refresh starts.
     */
    RotateAnimation rotateAnimation = null;
    /**
     * Holds the most recent HotCityTask; each refresh replaces it with a new instance because an
     * AsyncTask can be executed only once.
     */
    HotCityTask task = null;
    /**
     * Shared by every task run and read in doInBackground, so it must be created in initData
     * before any task executes.
     */
    HotCityListComm cityList = null;

    /**
     * Dialog id shared by showDialog, onCreateDialog and removeDialog; all three must use the same
     * value for the progress dialog to appear and then go away.
     */
    int FLAG = 1;

    @Override
    public void initView()
    {
        setContentView(R.layout.rdcs);
        sz_number = (TextView) findViewById(R.id.sz_number);
        sz_image = (ImageView) findViewById(R.id.sz_image);
        bj_number = (TextView) findViewById(R.id.bj_number);
        bj_image = (ImageView) findViewById(R.id.bj_image);
        sh_number = (TextView) findViewById(R.id.sh_number);
        sh_image = (ImageView) findViewById(R.id.sh_image);
        hz_number = (TextView) findViewById(R.id.hz_number);
        hz_image = (ImageView) findViewById(R.id.hz_image);
        nj_number = (TextView) findViewById(R.id.nj_number);
        nj_image = (ImageView) findViewById(R.id.nj_image);
        wx_number = (TextView) findViewById(R.id.wx_number);
        wx_image = (ImageView) findViewById(R.id.wx_image);
        rdcs_flush = (ImageView) findViewById(R.id.rdcs_flush);
        rdcs_reflush = (LinearLayout) findViewById(R.id.rdcs_reflush);
        scrollview    = (ScrollView) findViewById(R.id.scrollview);
    }

    @Override
    public void initData()
    {
        // Created before the first task starts, because doInBackground reads this field.
        cityList = new HotCityListComm();
        task = new HotCityTask();
        task.execute("");

    }

    @Override
    public void bindEvent()
    {
        rdcs_reflush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // The icon animation and a new task start only when connected; otherwise a short
                // toast asks the user to connect.
                if (CommUtils.isNetConnect())
                {
                    WebservicesUtil.AnimalRun(getApplicationContext(), rotateAnimation,
                            rdcs_flush);
                    // A fresh instance is needed: calling execute a second time on the same
                    // AsyncTask throws IllegalStateException.
                    task = new HotCityTask();
                    task.execute("");
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The first showDialog(FLAG) builds its dialog here; removeDialog in onPostExecute drops
        // the cached dialog, so the next refresh builds a new one.
        if (id == FLAG)
        {
            return CommDialog.progressDialog(this, "努力查询数据中");
        }
        return super.onCreateDialog(id);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the network fetch and parsing stay off the UI thread.
     */
    private class HotCityTask extends AsyncTask<String, String, List<HotCityBean>>
    {
        @Override
        protected void onPreExecute()
        {
            showDialog(FLAG);
            super.onPreExecute();
        }

        @Override
        protected List<HotCityBean> doInBackground(String... params)
        {
            // Blocking fetch followed by parsing; the returned list goes straight to
            // onPostExecute.
            String str = cityList.doGetSubmit();
            return cityList.parseHotCityList(str);
        }

        @Override
        protected void onPostExecute(List<HotCityBean> result)
        {
            WebservicesUtil.stopAnimalRun(rdcs_flush);
            removeDialog(FLAG);
            list = result;
            // A null or empty result hides the whole scroll view rather than leaving old or blank
            // numbers visible.
            if(list!=null&&list.size()>0)
            {
                scrollview.setVisibility(View.VISIBLE);
                // Beans whose area matches none of the six names are ignored; if a city appears
                // twice, the later bean's values overwrite the earlier ones.
                for (HotCityBean bean : list)
                {
                    String cityName = bean.getArea();
                    if ("苏州".equals(cityName))
                    {
                        sz_number.setText(bean.getAqi());
                        compare(sz_image,bean.getAqi());
                    }
                    else
                        if ("北京".equals(cityName))
                        {
                            bj_number.setText(bean.getAqi());
                            compare(bj_image,bean.getAqi());
                        }
                        else
                            if ("上海".equals(cityName))
                            {
                                sh_number.setText(bean.getAqi());
                                compare(sh_image,bean.getAqi());
                            }
                            else
                                if ("南京".equals(cityName))
                                {
                                    nj_number.setText(bean.getAqi());
                                    compare(nj_image,bean.getAqi());
                                }
                                else
                                    if ("杭州".equals(cityName))
                                    {
                                        hz_number.setText(bean.getAqi());
                                        compare(hz_image,bean.getAqi());
                                    }
                                    else
                                        if ("无锡".equals(cityName))
                                        {
                                            wx_number.setText(bean.getAqi());
                                            compare(wx_image,bean.getAqi());
                                        }
                }
            }
            else
            {
                scrollview.setVisibility(View.INVISIBLE);
            }
            super.onPostExecute(result);
            
        }

        /**
         * 根据空气质量进行分级
         */
        private void compare(ImageView iv, String strAqi)
        {
           // Maps the AQI to one of six backgrounds: 1–50 gives bg_0, 51–100 bg_1, 101–150 bg_2,
           // 151–200 bg_3, 201–300 bg_4 and above 300 bg_5. For example, "120" gives bg_2.
           if(CommUtils.isNumber(strAqi))
           {
               // Used only if parseInt throws even though isNumber accepted the string; 70 falls
               // in 51–100, so the image gets bg_1, the same level as the non-numeric branch.
               int aqi=70;
               try
               {
                   aqi=Integer.parseInt(strAqi);
               }
               catch (Exception e)
               {
               }
            
               // A value of 0 or below matches no branch, so the image keeps whatever background
               // it already had.
               if(aqi>0&&aqi<=50)
               {
                   iv.setBackgroundResource(R.drawable.aq_type_bg_0);
               }
               else if (aqi >= 51 && aqi <= 100)
            {
                iv.setBackgroundResource(R.drawable.aq_type_bg_1);
            } 
               else if (aqi >= 101 && aqi <= 150)
            {
                iv.setBackgroundResource(R.drawable.aq_type_bg_2);
            } 
               else if (aqi >= 151 && aqi <= 200)
            {
                iv.setBackgroundResource(R.drawable.aq_type_bg_3);
            } 
               else if (aqi >= 201 && aqi <= 300)
            {
                iv.setBackgroundResource(R.drawable.aq_type_bg_4);
            } 
               else if (aqi >300)
            {
                iv.setBackgroundResource(R.drawable.aq_type_bg_5);
            } 
           }
           //若后台返回AQI不是有效数字则设置为中等空气质量    
           else
           {
               iv.setBackgroundResource(R.drawable.aq_type_bg_1);
           }
        }

        private void onback()
        {
            // Cancels the current task with interruption allowed; the null check covers the case
            // where no task has been created.
            if (task != null)
            {
                task.cancel(true);
            }
        }
    }

}
