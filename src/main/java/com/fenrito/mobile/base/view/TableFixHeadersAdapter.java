/*
 * Turns one JSON object into the cells of a fixed-header table. The constructor reads the fixed
 * column's header name, a semicolon-separated list of dynamic column names, and a row array parsed
 * into maps keyed by column name. getView builds or reuses a vertical LinearLayout holding one
 * Button and fills it through getCellString. It then applies any per-cell text colour and
 * background override stored under a "row&column" key, plus header styling or alternating row
 * colours. Row -1 is the header row and column -1 is the fixed column; styling setters take effect
 * the next time a cell is bound.
 */
package com.fenrito.mobile.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.fenrito.mobile.base.util.DimensionUtils;
import com.fenrito.mobile.base.util.JsonUtils;
import com.fenrito.mobile.base.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TableFixHeadersAdapter extends BaseTableAdapter {
	private Context context;
	private String[] itemCol;
	private String fixedCol;
	private String colorHeader = "#BFBFBF";
	private OnItemClickTablefhListener mOnItemClickTablefhListener;
	private String[] colors = new String[] { "#95E2E8", "#E9F3F3" };
	private int[] textSizes = new int[] { 15, 14 };
	/**
	 * 存储每一个文本属性(含颜色、背景等)<br>
	 * 格式化：key="row&column",value="#000000"
	 */
	private Map<String, String> map_textcolor = new HashMap<String, String>();
	private Map<String, Integer> map_itemBgResID = new HashMap<String, Integer>();

	private List<Map<String, Object>> listMapData;
	private int width;
	private int height;
	private boolean onClickOnlyFirstColumn = false;

	public TableFixHeadersAdapter(Context context, JSONObject jsonData,
			int width, int height) {
		this.context = context;
		// Width and height arrive in dp and are converted to pixels once here; getWidth and
		// getHeight ignore their argument, so every column and every row share these sizes.
		this.width = DimensionUtils.dip2Px(context, width);
		this.height = DimensionUtils.dip2Px(context, height);
		fixedCol = JsonUtils.getJsonString(jsonData, "FIXED_COL");
		// A value such as "NAME;AQI" gives two dynamic columns; the fixed column is not counted in
		// getColumnCount.
		itemCol = JsonUtils.getJsonString(jsonData, "DYNA_COL").split(";");
		// Each row map is keyed by column name, which is how getCellString finds a cell's value.
		listMapData = JsonUtils.parserJsonArrToMapList(JsonUtils.getJsonString(
				jsonData, "data"));
	}

	@Override
	public int getRowCount() {
		return listMapData == null ? 0 : listMapData.size();
	}

	@Override
	public int getColumnCount() {
		return itemCol == null ? 0 : itemCol.length;
	}

	@Override
	public int getWidth(int column) {
		return width;
	}

	@Override
	public int getHeight(int row) {
		return height;
	}

	@Override
	public int getItemViewType(int row, int column) {
		// The header row (negative row) gets view type 0 and body rows type 1, which matches the
		// count of 2 returned by getViewTypeCount.
		return row < 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int row, final int column, View convertView,
			ViewGroup parent) {
		// Only a new cell builds its layout; the button is kept as the layout's tag so a recycled
		// view gets it back without a lookup.
		if (convertView == null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			LinearLayout linear = new LinearLayout(context);
			linear.setLayoutParams(params);
			linear.setOrientation(LinearLayout.VERTICAL);

			Button btn = new Button(context);
			btn.setLayoutParams(params);
			btn.setPadding(0, 0, 0, 0);
			linear.addView(btn);
			linear.setTag(btn);

			convertView = linear;
		}
		LinearLayout linear = (LinearLayout) convertView;
		Button btn = (Button) linear.getTag();
		String cellStr = getCellString(row, column);
		btn.setText(cellStr);
		// The key must have the same "row&column" form that setTextColor writes; for example, row
		// 3 in the fixed column gives "3&-1".
		String itemKey = row + "&" + column;
		if (map_textcolor.containsKey(itemKey)) {
			String color = map_textcolor.get(itemKey);
			btn.setTextColor(Color.parseColor(color));
		} else {
			// Recycled views are reset to black here so an override from another cell does not
			// carry over.
			btn.setTextColor(Color.BLACK);
		}
		if (map_itemBgResID.containsKey(itemKey)) {
			int resID = map_itemBgResID.get(itemKey);
			btn.setBackgroundResource(resID);
		} else {
			btn.setBackgroundResource(ResourceUtils.getDrawableId(context, "tablefh_item_selector"));
		}
		// A new listener is made on each bind so it captures this cell's row and column, not those
		// of the cell the view last showed.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickTablefhListener != null) {
					mOnItemClickTablefhListener.onItemClickTablefh((Button) v, row,
							column);
				}
			}
		});
		// 行号 -1 为表头行
		if (row == -1) {
			linear.setBackgroundColor(Color.parseColor(colorHeader));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes[0]);
		} else {
			// With two colours, row 0 uses colors[0], row 1 uses colors[1], and row 2 uses
			// colors[0] again.
			int colPositon = row % colors.length; // 一个颜色正好也可以实现循环行颜色,这样就不用 lst==row + 1这样的代码了
			linear.setBackgroundColor(Color.parseColor(colors[colPositon]));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes[1]);
		}

		// When the flag is set, only body cells in the fixed column stay enabled. When it is not
		// set, the enabled state is left unchanged.
		if (onClickOnlyFirstColumn) {
			if (column == -1 && row != -1) {
				btn.setEnabled(true);
			}else{
				btn.setEnabled(false);
			}
		}
		return convertView;
	}

	/**
	 * The header row shows the column name itself. Body rows look that name up in the row map, so
	 * a missing key gives null, and a value that is not a String makes the cast throw.
	 */
	public String getCellString(int row, int column) {
		String cellString = "";
		if (row == -1) {
			cellString = getHearderString(column);
		} else {
			Map<String, Object> rowMap = listMapData.get(row);
			cellString = (String) rowMap.get(getHearderString(column));
		}
		return cellString;
	}

	public String getHearderString(int column) {
		// Column -1 maps to the fixed header, and other columns index into itemCol.
		return column == -1 ? fixedCol : itemCol[column];
	}

	/**
	 * @param colors
	 *            交替颜色
	 */
	public void setColors(String[] colors) {
		// The array's length sets how many rows one colour cycle spans; each entry is parsed with
		// Color.parseColor when a cell is bound.
		this.colors = colors;
	}

	/**
	 * @param colorHeader
	 *            头背景颜色
	 */
	public void setColorHeader(String colorHeader) {
		this.colorHeader = colorHeader;
	}

	/**
	 * @param textSizes
	 *            文本大小(单位：sp，规则：小屏幕较小，中、高屏幕较大)，how use: textSizes[0] 表头项目文本大小
	 *            textSizes[1] 正常文本大小
	 */
	public void setTextSizes(int[] textSizes) {
		// Index 0 sizes header text and index 1 sizes body text, both in sp.
		this.textSizes = textSizes;
	}

	/**
	 * 
	 * @param row
	 *            行号
	 * @param column
	 *            列号
	 * @param color
	 *            颜色值,格式："#000000"
	 */
	public void setTextColor(int row, int column, String color) {
		String itemKey = row + "&" + column;
		// This overrides only the text colour, so the cell keeps the default selector background.
		map_textcolor.put(itemKey, color);
	}

	/***
	 * 
	 * @param row
	 *            行号
	 * @param column
	 *            列号
	 * @param color
	 *            颜色值,格式："#000000"
	 * @param bgResID
	 *            背景资源ID
	 */
	public void setTextColor(int row, int column, String color, int bgResID) {
		String itemKey = row + "&" + column;
		map_textcolor.put(itemKey, color);
		// Text colour and background are stored under the same key, and getView applies them
		// independently.
		map_itemBgResID.put(itemKey, bgResID);
	}

	public void setOnClickOnlyFirstColumn(boolean onClickOnlyFirstColumn) {
		this.onClickOnlyFirstColumn = onClickOnlyFirstColumn;
	}

	public void setOnItemClickTablefhListener(OnItemClickTablefhListener listener) {
		this.mOnItemClickTablefhListener = listener;
	}

	/**
	 * Receives the tapped Button with its table row and column, using -1 for the header row or the
	 * fixed column.
	 */
	public interface OnItemClickTablefhListener {
		public void onItemClickTablefh(Button cellView, int row, int column);
	}

}
