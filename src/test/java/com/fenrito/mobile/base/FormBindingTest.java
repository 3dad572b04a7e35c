/*
 * Builds a small form of custom input views in code inside a Robolectric activity, binds one JSON
 * record into it and checks that fetching reads the same record back. The form is rebuilt before
 * each test, so the two tests share no view state. The first test collects views through
 * LayoutParser: views found by the ids of two parsed layouts, plus views added by hand. The second
 * walks the whole view tree with CustomViewUtils. Both check the not-empty message, which stays
 * empty while every required field holds text.
 */
package com.fenrito.mobile.base;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrito.mobile.base.util.BeanUtils;
import com.fenrito.mobile.base.util.CustomViewUtils;
import com.fenrito.mobile.base.util.LayoutParser;
import com.fenrito.mobile.base.view.CustomAutoSearchInputText;
import com.fenrito.mobile.base.view.CustomButton;
import com.fenrito.mobile.base.view.CustomCheckBox;
import com.fenrito.mobile.base.view.CustomRadioButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A form built in code whose ids are those of two framework layouts (text1, text2 and icon);
 * LayoutParser parses the layouts, binds a record into the ICustomView fields and fetches it back.
 */
@RunWith(RobolectricTestRunner.class)
public class FormBindingTest {

	/**
	 * Five fields. XFFS holds two values joined by a comma, which the two checkboxes sharing that
	 * field split between them. SFZD "1" and XFLX "2" equal the define values of key and kind, so
	 * binding checks both. The key order here is the order sorted() rebuilds.
	 */
	private static final String RECORD = "{\"WRYMC\":\"宝安电镀厂\",\"XFFS\":\"电话,来信\",\"SFZD\":\"1\",\"ZDYY\":\"超标排放\",\"XFLX\":\"2\"}";

	private Activity activity;
	private LinearLayout root;
	private CustomButton name;
	private CustomCheckBox phone, letter, key;
	private CustomAutoSearchInputText reason;
	private CustomRadioButton kind;

	@Before
	public void buildForm() {
		// setup() takes the activity through create, start and resume, so setContentView and later
		// view lookups behave as on a running screen.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new LinearLayout(activity);
		name = new CustomButton(activity);
		// text1, text2 and icon are the ids the parser can find in the two layouts; letter
		// (NO_ID), reason and kind are reached only through addDynaView.
		name.setId(android.R.id.text1);
		name.setDbField("WRYMC");
		name.setDbNotEmptyMessage("请选择污染源");
		phone = box(android.R.id.text2, "XFFS", "电话", ",");
		letter = box(View.NO_ID, "XFFS", "来信", ",");
		key = box(android.R.id.icon, "SFZD", "1", null);
		// The box is tied to the panel with this id; the end of the first test expects that
		// panel's fields to be emptied when the box is unchecked.
		key.setCheckViewId(android.R.id.summary);
		LinearLayout keyPanel = new LinearLayout(activity);
		keyPanel.setId(android.R.id.summary);
		reason = new CustomAutoSearchInputText(activity);
		reason.setId(android.R.id.title);
		reason.setDbField("ZDYY");
		reason.setDbNotEmptyMessage("请填写原因");
		keyPanel.addView(reason);
		kind = new CustomRadioButton(activity);
		kind.setDbField("XFLX");
		// The radio button gets its define value by reflection on the named field; "2" matches
		// XFLX in RECORD, so binding checks it.
		BeanUtils.setFieldValue(kind, "dbFieldDefineValue", "2");
		for (View v : new View[] { name, phone, letter, key, keyPanel, kind }) {
			root.addView(v);
		}
		activity.setContentView(root);
	}

	/**
	 * A "," separator lets several boxes share one field, each adding its own value. A null
	 * separator is used for the single-valued SFZD.
	 */
	private CustomCheckBox box(int id, String field, String value, String separator) {
		CustomCheckBox box = new CustomCheckBox(activity);
		box.setId(id);
		box.setDbField(field);
		box.setDbFieldDefineValue(value);
		box.setMultiValueSeparator(separator);
		return box;
	}

	@Test
	public void layoutParserBindsAndFetchesTheFields() throws Exception {
		LayoutParser parser = new LayoutParser(activity, root);
		parser.parseLayoutByIds(new int[] { android.R.layout.simple_list_item_2, android.R.layout.activity_list_item });
		// Only views whose ids occur in the parsed layouts are collected here; the remaining views
		// are added next.
		assertTrue(parser.getViews().contains(phone) && parser.getViews().contains(key));
		parser.addDynaView(letter);
		parser.addDynaView(reason);
		parser.addDynaView(kind);

		parser.bindJson(new JSONObject(RECORD), false);
		assertEquals("宝安电镀厂", name.getText().toString());
		assertTrue(phone.isChecked() && letter.isChecked() && key.isChecked() && kind.isChecked());
		assertEquals("超标排放", reason.getText().toString());
		// The test expects binding to leave the button disabled.
		assertFalse(name.isEnabled());
		// fetchJSON's key order is not fixed, so both sides are compared as text after sorted()
		// puts the keys in RECORD's order.
		assertEquals(new JSONObject(RECORD).toString(), sorted(parser.fetchJSON()));
		assertEquals("", parser.getNotEmptyMsg());

		// an unchecked box drops its value; the fields of the panel that an unchecked box shows are emptied
		phone.setChecked(false);
		key.setChecked(false);
		name.setText("");
		JSONObject fetched = parser.fetchJSON();
		assertEquals("来信", fetched.getString("XFFS"));
		assertFalse(fetched.has("SFZD"));
		assertEquals("", fetched.getString("ZDYY"));
		// Only the button's message is reported. The reason field was also emptied, but it sits in
		// the panel of the unchecked box.
		assertEquals("请选择污染源", parser.getNotEmptyMsg());
	}

	@Test
	public void customViewUtilsCollectsTheViewsOfATree() throws Exception {
		CustomViewUtils utils = new CustomViewUtils(root);
		// Six views: name, the three boxes, kind, and reason, found inside keyPanel. keyPanel
		// itself is a plain LinearLayout and is not counted.
		assertEquals(6, utils.getListCustomView().size());
		assertEquals(3, utils.getListCustomView(CustomCheckBox.class).size());
		utils.bind(new JSONObject(RECORD));
		assertEquals(new JSONObject(RECORD).toString(), sorted(utils.fetch()));
		name.setText("");
		// Text that is only a space counts as empty. The messages come in tree order, joined by
		// "\n".
		reason.setText(" ");
		assertEquals("请选择污染源\n请填写原因", utils.getNotEmptyMsg());
		utils.disableView();
		// Disabling reaches reason too, although it is nested in keyPanel.
		assertFalse(kind.isEnabled() || reason.isEnabled());
	}

	/** the object's keys in the order of RECORD, so that two objects compare as text */
	private static String sorted(JSONObject json) throws Exception {
		JSONObject out = new JSONObject();
		for (String k : new String[] { "WRYMC", "XFFS", "SFZD", "ZDYY", "XFLX" }) {
			out.put(k, json.get(k));
		}
		// Checking the length as well ensures that no key beyond the five is hidden by the
		// rebuild.
		assertEquals(5, json.length());
		return out.toString();
	}
}
