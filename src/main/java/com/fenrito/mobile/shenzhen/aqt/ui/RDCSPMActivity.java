/*
 * Shows cities ranked by air quality in a list. HotCityTask fetches the ranking text with
 * HotCityListComm.doGetPhList on a worker thread and parses it into beans. It then sorts them with
 * an AqiCompare, binds them to a BasicListViewAdapter and shows the first entry's time point as
 * the publish time. The task starts from initData and again on each refresh tap, and onDestroy
 * cancels the latest one.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.adapter.BasicListViewAdapter;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.services.HotCityListComm;
import com.fenrito.mobile.shenzhen.utils.AqiCompare;
import com.fenrito.mobile.shenzhen.utils.WebservicesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RDCSPMActivity extends BaseActivity
{
    ImageView rdcs_flush;
    LinearLayout rdcs_reflush;
    RotateAnimation  rotateAnimation;
    /**
     * Shows the time point of the first entry after sorting, reformatted to year, month, day and
     * hour.
     */
    TextView fbss;


    private BasicListViewAdapter adapter;
    private Button title_iv_left;

    List<HotCityBean> list = new ArrayList<HotCityBean>();
    private ListView listview;
    /**
     * Hidden after the first result arrives and not shown again here, so later refreshes show only
     * the spinning icon.
     */
    private View layout_progress;
    HotCityListComm cityList = null;
    HotCityTask task = null;


    /**
     * Created lazily in onPreExecute and then reused by every later refresh.
     */
    AqiCompare aqiCompare = null;

    @Override
    public void initView()
    {
        setContentView(R.layout.cityphb);
        listview = (ListView) findViewById(R.id.listview);
        title_iv_left = (Button) findViewById(R.id.title_btn_back);
        layout_progress = findViewById(R.id.layout_progress);
        rdcs_reflush = (LinearLayout) findViewById(R.id.rdcs_reflush);
        rdcs_flush=(ImageView) findViewById(R.id.rdcs_flush);
        fbss = (TextView) findViewById(R.id.fbss);
    }

    @Override
    public void initData()
    {
       
        // Must exist before the task runs, because doInBackground calls it.
        cityList = new HotCityListComm();
        task = new HotCityTask();
        task.execute("");
    }

    @Override
    public void bindEvent()
    {
        title_iv_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackEvent();
            }
        });
        rdcs_reflush.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                WebservicesUtil.AnimalRun(getApplicationContext(), rotateAnimation,rdcs_flush);
                // A new task for each tap, because an AsyncTask instance can be executed only
                // once.
                task = new HotCityTask();
                task.execute();
            }

        });
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling means AsyncTask calls onCancelled instead of onPostExecute, so the views of a
        // destroyed activity are not updated.
        if (task != null)
        {
            task.cancel(true);
        }
        super.onDestroy();
    }

    private class HotCityTask extends AsyncTask<String, String, List<HotCityBean>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Built on the UI thread before the background work, so it is ready when onPostExecute
            // sorts.
            if(aqiCompare==null)
            {
                aqiCompare = new AqiCompare();
            }
        }

        @Override
        protected List<HotCityBean> doInBackground(String... params)
        {
            String str = cityList.doGetPhList();
            return cityList.parseHotCityList(str);
        }

        @Override
        protected void onPostExecute(List<HotCityBean> result)
        {
            super.onPostExecute(result);
            WebservicesUtil.stopAnimalRun(rdcs_flush);
            layout_progress.setVisibility(View.GONE);
            // An empty result leaves the previous adapter and time text in place.
            if (result.size() > 0)
            {
                list = (ArrayList<HotCityBean>) result;
                if (list != null && list.size() > 0)
                {
                    // 进行排序
                    Collections.sort(list, aqiCompare);

                    // Each refresh gets a new adapter over the newly sorted list; the first sorted
                    // entry also supplies the time shown below.
                    adapter = new BasicListViewAdapter(getApplicationContext(), list);
                    listview.setAdapter(adapter);
					
                    String str = list.get(0).getTime_point();
                    // The time point is parsed as yyyy-MM-dd HH:mm:ss and shown in the Chinese
                    // year-month-day-hour form, dropping minutes and seconds; on ParseException,
                    // fbss keeps its previous text.
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try
                    {
                        Date date = sd.parse(str);
                        SimpleDateFormat sd1 = new SimpleDateFormat("yyyy年MM月dd日 HH时");
                        fbss.setText(sd1.format(date));
                        
                    }
                    catch (ParseException e)
                    {
                       
                    }
                    
                }

            }

        }

    }
}
