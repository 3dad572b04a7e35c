/*
 * Shows a full-screen popup whose layout is picked by name, and turns the values of its fields
 * into a search parameter map when the query button is tapped. The same layout id goes to
 * LayoutParser, which reads the field values later. Showing slides the panel down and fades the
 * backdrop in. Closing plays the reverse, and only the end of the slide-up animation dismisses the
 * window. The query button and the backdrop both start the closing animation first and then call
 * the listener, so the listener runs while the window is still visible.
 */
package com.fenrito.mobile.shenzhen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenrito.mobile.base.util.ResourceUtils;
import com.fenrito.mobile.base.util.JsonUtils;
import com.fenrito.mobile.base.util.LayoutParser;
import com.fenrito.mobile.shenzhen.aqt.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchPopWindow extends PopupWindow {
    TranslateAnimation inputTrans;
    TranslateAnimation outputTrans;
    AlphaAnimation inputAlpha;
    AlphaAnimation outputAlpha;
    LinearLayout linearSelectType;
    private View conentView;
    private View popBg;
    private LayoutParser layoutParser = null;
    public SearchPopWindow(@SuppressWarnings("deprecation") final Activity context, final SearchPopListener searchPopListener, String layoutName) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(ResourceUtils.getLayoutId(context, layoutName),
                null);
        // The parser gets the inflated root and then the same layout id, so getSearchParams reads
        // from the views that are actually on screen.
        layoutParser = new LayoutParser(context);
        layoutParser.setRootView(conentView);
        layoutParser.parseLayoutById(ResourceUtils.getLayoutId(context, layoutName));
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽

        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);


        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        // ADJUST_RESIZE lets the window shrink when the soft keyboard opens over the search
        // fields.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // pop_layout is the panel that slides, and pop_bg is the backdrop that fades and also
        // works as the tap-outside area.
        linearSelectType = (LinearLayout) conentView.findViewById(R.id.pop_layout);
        popBg = conentView.findViewById(R.id.pop_bg);
        conentView.findViewById(R.id.button_query).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // disPop only starts the animations, and the window closes about 300 ms later, so
                // query runs before the window is dismissed.
                disPop();
                if(searchPopListener!=null){
                    searchPopListener.query(getSearchParams());
                }
            }
        });

        popBg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                disPop();
                if(searchPopListener!=null){
                    searchPopListener.backUp();
                }
            }
        });
        initAnimation();
    }
    /**
     * The parser gives a JSONObject of the current field values, which JsonUtils turns into the
     * map. The empty HashMap made first is replaced by that result.
     */
    public Map<String, Object> getSearchParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject jsonObject = layoutParser.fetchJSON();
        map = JsonUtils.parserJsonToMap(jsonObject);
        return map;
    }
    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // A call while the window is already showing closes it instead, so repeated calls toggle
        // it.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            startPop();
            this.showAsDropDown(parent, 0, 0);
        } else {
            disPop();
        }
    }

    /**
     * 关闭动画，结束后关闭弹窗
     */
    public void disPop() {
        // Both animations last 300 ms and only outputTrans carries the dismissing listener, so the
        // fade and the slide finish together before the window goes.
        popBg.startAnimation(outputAlpha);
        linearSelectType.startAnimation(outputTrans);
    }

    /**
     * 弹出动画
     */
    public void startPop() {
        popBg.startAnimation(inputAlpha);
        linearSelectType.startAnimation(inputTrans);
    }

    /**
     * 动画设置时间间隔
     */
    public void initAnimation() {
        // Each animation is built only once, and later calls reuse the existing objects.
        if (inputTrans == null) {
            // fromY -1 relative to self starts the panel one full own height above its place. A
            // 400 px panel moves from -400 to 0 over 300 ms.
            inputTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    -1, Animation.RELATIVE_TO_SELF, 0);
            inputTrans.setDuration(300);
        }
        if (inputAlpha == null) {
            inputAlpha = new AlphaAnimation(0, 1);
            inputAlpha.setDuration(300);
        }
        if (outputTrans == null) {
            // The reverse of inputTrans: from 0 to -1 own height, so the panel slides up out of
            // view.
            outputTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, -1);
            outputTrans.setDuration(300);
        }
        if (outputAlpha == null) {
            outputAlpha = new AlphaAnimation(1, 0);
            outputAlpha.setDuration(300);

        }
        // setAnimationListener replaces any earlier listener, so calling initAnimation again does
        // not stack dismiss calls.
        outputTrans.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The only place the closing animation ends in dismissal. Calling dismiss directly
                // skips the animation.
                dismiss();
            }
        });
    }
    @Override
    public void dismiss() {
        super.dismiss();
        Log.e("关闭了", "asdasdasd");
    }
    /**
     * query receives the field map after the query button is tapped, and backUp follows a tap on
     * the backdrop.
     */
    public interface SearchPopListener{
        public void query(Map<String, Object> map);
        public void backUp();
    }
}
