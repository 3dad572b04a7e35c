/*
 * Maps a layout resource to the live views that carry ids and moves data between those views and a
 * JSONObject. parseLayoutById walks the layout XML, recursing into include tags, and looks each id
 * up in the activity or in mRootView. bindJson and fetchJSON then go through those views plus any
 * added with addDynaView, acting only on ICustomView instances with a non-empty field. Both of
 * them parse the stored layout id lazily on first use. fetchJSON also blanks the fields inside
 * containers named by unchecked CustomRadioButton or CustomCheckBox views, unless a checked one
 * names the same container.
 */
package com.fenrito.mobile.base.util;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenrito.mobile.base.view.CustomCheckBox;
import com.fenrito.mobile.base.view.CustomRadioButton;
import com.fenrito.mobile.base.view.ICustomView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

	/**
	 * 布局解析工具<br/>
	 *
	 * @deprecated 该类已不再推荐使用
	 *  <p>布局解析主要通过{@link #parseLayoutByIds(int[])}和{@link #parseLayoutById(int)}进行解析</p>
	 */
	@Deprecated
	public class LayoutParser {
		
		private static final String TAG = "LayoutParser" ;
		
		// Activity上下文
		private Activity mActivity = null;
		
		// 若是在指定的视图中获取子控件，则该值不为空
		private View mRootView = null ;
		
		// 字段非空提示消息
		private String notEmptyMsg = null ;
		
		// 标记布局是否已解析
		private boolean isParsed = false ;
		
		// 布局文件ID
		private int mLayoutResId = -1 ;
		
		// 包含ID的view集合
		private List<View> views = new ArrayList<View>();

		// 动态添加的视图，遍历字段和值时一并处理
		private List<View> dynaViews = new ArrayList<View>() ;
		
		/**
		 * The stored layout id is parsed only when bindJson or fetchJSON first runs; -1 means no
		 * layout.
		 */
		public LayoutParser(final Activity activity,final View rootView, int layoutResId) {
			this.mActivity = activity;
			this.mRootView = rootView ;
			this.mLayoutResId = layoutResId ;
		}
		
		public LayoutParser(final Activity activity){
			this(activity,(View)null) ;
		}
		
		public LayoutParser(final Activity activity, int layoutResId) {
			this(activity, null, layoutResId) ;
		}
		
		public LayoutParser(final Activity activity,final View rootView){
			this(activity,rootView,-1) ;
		}
		
		public int getLayoutResId() {
			return mLayoutResId;
		}

		public void setLayoutResId(int mLayoutResId) {
			this.mLayoutResId = mLayoutResId;
		}

		public void setRootView(View rootView) {
			this.mRootView = rootView;
		}

		/**
		 * 解析布局ID数组
		 * @param layoutResIds
		 */
		public void parseLayoutByIds(int[] layoutResIds){
			// Views from each layout accumulate in the same list, and the list is not cleared
			// between calls.
			notEmptyMsg = null ;
			if(layoutResIds != null && layoutResIds.length > 0){
				for(int layoutId : layoutResIds){
					parseLayoutById(layoutId);
				}
			}
		}
		
		/**
		 * 解析指定的布局，使用XmlResourceParser通过匹配有用的字段来解析布局
		 * @param layoutResID
		 */
		public void parseLayoutById(int layoutResID) {
			// Every call, including those for included layouts, overwrites mLayoutResId, so
			// afterwards it holds the id of the last layout whose parse began.
			mLayoutResId = layoutResID ;
			if(layoutResID != -1){
				XmlResourceParser xmlResourceParser = mActivity.getResources().getLayout(layoutResID);
				try {
					int eventType = xmlResourceParser.getEventType() ;
					while(eventType != XmlPullParser.END_DOCUMENT){
						switch(eventType){
							case XmlPullParser.START_TAG :
								String tagName = xmlResourceParser.getName() ;
								// The id is read from the android namespace, while include's
								// layout attribute is read with no namespace.
								int id = xmlResourceParser.getAttributeResourceValue("http://schemas.android.com/apk/res/android","id", -1) ;
								//对include的布局进行递归解析
								int layoutId = xmlResourceParser.getAttributeResourceValue(null, "layout", -1) ;
								if("include".equals(tagName) && layoutId != -1){
									parseLayoutById(layoutId) ;
								}else if(id != -1){
									// The id is looked up in the live hierarchy, so the layout
									// must already be in the activity or under mRootView. The
									// contains check lists a view only once, even if its id
									// appears in several layouts.
									View findView = getViewById(id) ;
									if(!views.contains(findView)){
										views.add(findView) ;
										if(findView instanceof ICustomView){
											Log.d(TAG, "标签名："+tagName+"，ID："+id+"，字段："+((ICustomView)findView).getDbField()) ;
										}
									}
								}
								break ;
							default:
								break ;
						}
						eventType = xmlResourceParser.next() ;
					}
				} catch (Exception e) {
					// An error ends the walk for this layout but keeps the views found so far;
					// isParsed is still set below.
					Log.d(TAG, e.getMessage());
				}
			}
			// Set even when layoutResID is -1, so later bindJson and fetchJSON calls do not parse
			// again.
			isParsed = true ;
		}
		
		/**
		 * 获取包含ID的控件集合
		 * @return
		 */
		public List<View> getViews(){
			return this.views ;
		}
		
		public void addDynaView(View view){
			this.dynaViews.add(view);
		}
		
		/**
		 * 获取指定视图绑定的字段
		 * @param viewId
		 * @return
		 */
		public String getViewField(int viewId){
			View view = null ;
			String field = null;
			if(mRootView == null){
				view = mActivity.findViewById(viewId) ;
			}else{
				view = mRootView.findViewById(viewId) ;
			}
			if(view instanceof ICustomView){
				field = ((ICustomView)view).getDbField() ;
			}
			return field ;
		}

		/**
		 * 根据ID获取视图
		 * @param viewId
		 * @return
		 */
		public View getViewById(int viewId){
			View view = null ;
			if(mRootView == null){
				view = mActivity.findViewById(viewId) ;
			}else{
				view = mRootView.findViewById(viewId) ;
			}
			return view ;
		}

		/**
		 * 绑定JSON实体数据(默认为编辑状态)
		 * @param json
		 */
		public void bindJson(JSONObject json) {
			this.bindJson(json, true) ;
		}

		/**
		 * 根据JSON实体数据跟布局文件的字段视图进行绑定
		 * @param json
		 * @param isEdit 是否为编辑状态
		 */
		public void bindJson(JSONObject json,boolean isEdit) {
			if(isParsed){
				try{
					for(View view : views){
						bindViewsData(view, json, isEdit);
					}
					// 处理动态添加的视图(XML中未进行预设的字段)
					for(View view : dynaViews){
						bindViewsData(view, json, isEdit);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				// parseLayoutById always sets isParsed, so this recursive call runs only once.
				parseLayoutById(mLayoutResId);
				bindJson(json, isEdit) ;
			}
		}
		/**
		 * 根据视图设置的字段绑定JSON里面对应的字段值到视图上面
		 * @param view
		 * @param json
		 */
		private void bindViewsData(View view,JSONObject json,boolean isEdit){
			if(view instanceof ICustomView){
				String dbField = ((ICustomView)view).getDbField() ;
				// Views without a field are left untouched.
				if(StringUtils.isNotEmpty(dbField)){
					((ICustomView)view).bindValue(json,isEdit);
				}
			}
		}
		
		/**
		 * 从布局中将视图控件中设置的数据库字段对应的值，提取成JSON格式
		 * @return
		 */
		public JSONObject fetchJSON() {
			JSONObject object = null ;
			if(isParsed){
				object = new JSONObject() ;
				try{
					for(View view : views){
						this.fetchViewsData(view, object) ;
					}
					// 处理动态添加的视图(XML中未预设的字段)
					for(View view : dynaViews){
						this.fetchViewsData(view, object);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Runs after all values are gathered. Fields inside unselected option containers
				// are overwritten with an empty string, but only if they are already present in
				// the object.
				List<String> filterFields = getFilterFields() ;
				for(String field : filterFields){
					if(JsonUtils.contain(object, field))
						JsonUtils.put(object, field, "") ;
				}
			}else{
				parseLayoutById(mLayoutResId);
				object = fetchJSON() ;
			}

			return object ;
		}
		
		/**
		 * 从自定义控件中获取JSON数据
		 * @param currentView
		 * @param json
		 */
		private void fetchViewsData(View currentView,JSONObject json){
			if(currentView instanceof ICustomView){
				String dbField = ((ICustomView)currentView).getDbField() ;
				if(StringUtils.isNotEmpty(dbField)){
					((ICustomView)currentView).appendValue(json) ;
				}
			}
		}

		/**
		 * 获取必填项提示
		 * @return
		 */
		public String getNotEmptyMsg() {
			this.notEmptyMsg = "" ;
			// Uses fetchJSON, so a required field inside an unselected container reads as blank
			// and its message is reported. Only parsed views are checked; views added through
			// addDynaView are not.
			JSONObject data = fetchJSON() ;
			try{
				
				List<String> tempList = new ArrayList<String>() ;
				for(View currentView : views){
					String field = "" ;
					String emptyMsg = "" ;
					if(currentView instanceof ICustomView){
						field = ((ICustomView)currentView).getDbField() ;
						emptyMsg = ((ICustomView)currentView).getDbNotEmptyMessage() ;
					}
					// A view that is not an ICustomView keeps an empty field and an empty message,
					// so it never adds a message.
					String value = JsonUtils.getJsonString(data, field) ;
					if(StringUtils.isNotEmpty(emptyMsg) && StringUtils.isEmpty(value) && !tempList.contains(emptyMsg)){
						notEmptyMsg += "\n" + emptyMsg ;
						tempList.add(emptyMsg) ;
					}
				}
				
				if(tempList.size() > 0)
					notEmptyMsg = notEmptyMsg.substring(1) ;
			}catch(Exception e){
				e.printStackTrace();
			}

			return this.notEmptyMsg;
		}
		
		/**
		 * 获取字段过滤容器ID集合
		 * @return
		 */
		public List<Integer> getFilterContainerId(){
			List<Integer> result = new ArrayList<Integer>() ;
			List<Integer> notFilter = new ArrayList<Integer>() ;
			for(View view : views){
				int viewId = -1 ;
				boolean isChecked = false ;
				// Only CustomRadioButton and CustomCheckBox contribute. Each names a container id
				// through getRadioViewId or getCheckViewId, where -1 means none.
				if(view instanceof CustomRadioButton){
					viewId = ((CustomRadioButton)view).getRadioViewId() ;
					isChecked = ((CustomRadioButton)view).isChecked() ;
				}else if(view instanceof CustomCheckBox){
					viewId = ((CustomCheckBox)view).getCheckViewId() ;
					isChecked = ((CustomCheckBox)view).isChecked() ;
				}
				if(viewId != -1 && !isChecked){
					result.add(viewId) ;
				}else if(viewId != -1 && isChecked)
					notFilter.add(viewId) ;
			}
			
			//若有单选框和多选框选中则将对应的IDs不过滤
			List<Integer> removeIndexs = new ArrayList<Integer>() ;
			for(int i = 0 ; i < result.size() ; i++)
			{
				int item = result.get(i) ;
				if(notFilter.contains(item))
				{
					// Indexes are inserted at the front, so they are removed from highest to
					// lowest and the remaining indexes stay valid. For example, result [5,7,5]
					// with 5 also in notFilter gives removeIndexs [2,0] and leaves [7].
					removeIndexs.add(0,i) ;
				}
			}
			for(int index : removeIndexs){
				// index is an int, so this removes by position, not by value.
				result.remove(index) ;
			}
			
			return result ;
		}
		
		/**
		 * 获取字段过滤字段集合
		 * @return
		 */
		public List<String> getFilterFields(){
			List<String> result = new ArrayList<String>() ;
			List<Integer> filterContainerIds = getFilterContainerId() ;
			for(Integer id : filterContainerIds){
				View view = null ;
				if(mRootView != null){
					view = mRootView.findViewById(id) ;
				}else{
					view = mActivity.findViewById(id) ;
				}
				// A container contributes the fields of all its leaf descendants; any other view
				// contributes only its own field.
				if(view instanceof ViewGroup){//若是Layout容器，则提取其下的所有子级控件的字段
					ViewGroup filterContainer = (ViewGroup)view ;
					this.fillFilterFieldsByParent(filterContainer, result);
				}else{
					// The field is found by looking the id up again through getViewField.
					String field = this.getViewField(view.getId()) ;
					if(StringUtils.isNotEmpty(field))
						result.add(field) ;
				}
			}
			return result ;
		}

		/**
		 * 根据父容器将所有需要进行过滤的字段填充到指定的集合中
		 * @param parent
		 * @param list
		 */
		private void fillFilterFieldsByParent(ViewGroup parent,List<String> list)
		{
			for(int i = 0 ; i < parent.getChildCount() ; i++){
				View view = parent.getChildAt(i) ;
				// Nested groups are searched rather than read, so a ViewGroup that is itself an
				// ICustomView adds no field.
				if(view instanceof ViewGroup){
					this.fillFilterFieldsByParent((ViewGroup)view, list);
				}else{
					String field = getViewField(view.getId()) ;
					if(StringUtils.isNotEmpty(field))
						list.add(field) ;
				}
			}
		}
}
