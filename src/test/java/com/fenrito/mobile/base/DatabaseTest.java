/*
 * Checks the SQLite helpers under Robolectric, using a database whose name and create-table
 * statement come from a context with patched resources. configured wraps an activity so that the
 * two array names in ARRAYS resolve to made-up identifiers and return one-element string arrays;
 * every other lookup goes to the real resources. The tests open the database through
 * DatabaseHelper and write and read rows with QueryHelper and SQLHelper. They check how saves and
 * deletes behave on tables with a single key, a two-column key and no key, and they check that an
 * unlisted database name is refused.
 */
package com.fenrito.mobile.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;

import com.fenrito.mobile.base.database.DatabaseHelper;
import com.fenrito.mobile.base.database.QueryHelper;
import com.fenrito.mobile.base.database.SQLHelper;
import com.fenrito.mobile.base.util.DateUtils;
import com.fenrito.mobile.base.util.PlatformException;
import com.fenrito.mobile.base.view.CustomAutoSearchInputText;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The SQLite helpers. The framework reads its database names ("database_names") and each
 * database's create-table statements ("NAME_create_table_sqls") from the host app's array
 * resources; this app declares none, so the context here supplies them.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Each row holds a resource name and its single value; the row's position sets its identifier
	 * in configured.
	 */
	static final String[][] ARRAYS = {
			{ "database_names", "emop" },
			{ "emop_create_table_sqls", "CREATE TABLE T_WRY (WRYBH TEXT PRIMARY KEY, WRYMC TEXT, ZDGZ INTEGER)" } };

	/** A context whose resources also hold the framework's database arrays. */
	static Context configured(Context base) {
		final Resources r = base.getResources();
		// Subclass over the same assets, metrics and configuration; only the two methods below
		// change, and both fall back to r for anything outside ARRAYS.
		final Resources res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
			public int getIdentifier(String name, String type, String pkg) {
				for (int i = 0; i < ARRAYS.length; i++) {
					if ("array".equals(type) && ARRAYS[i][0].equals(name)) {
						// The identifier is a fixed base plus the row index, so the create-table
						// array gets base + 1; getStringArray subtracts the same base to find the
						// row.
						return 0x7f07ff00 + i;
					}
				}
				return r.getIdentifier(name, type, pkg);
			}
			public String[] getStringArray(int id) {
				int i = id - 0x7f07ff00;
				// Ids outside the window from the base to base + ARRAYS.length - 1 go to the real
				// resources; an id inside the window gets a new one-element array on each call.
				return i >= 0 && i < ARRAYS.length ? new String[] { ARRAYS[i][1] } : r.getStringArray(id);
			}
		};
		return new ContextWrapper(base) {
			// Only getResources is overridden; everything else, including getDatabasePath, comes
			// from the activity.
			public Resources getResources() { return res; }
		};
	}

	@Test
	public void opensTheDatabaseFromItsCreateTableArrayAndReadsAndWritesIt() throws Exception {
		Context ctx = configured(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		DatabaseHelper helper = DatabaseHelper.getInstance(ctx, "emop.db");
		// getDatabasesPath is expected to return the folder of the database file, with a trailing
		// slash.
		assertEquals(ctx.getDatabasePath("emop.db").getParent() + "/", DatabaseHelper.getDatabasesPath(ctx));
		// The table from the create-table array must exist once the helper has opened the
		// database.
		Cursor cs = helper.getSQLiteDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { "T_WRY" });
		assertEquals(1, cs.getCount());
		DatabaseHelper.close(cs);
		helper.close();
		assertTrue(ctx.getDatabasePath("emop.db").isFile());

		// Only WRYBH and WRYMC are given, so ZDGZ reads back as JSON null below.
		new QueryHelper(ctx, "emop.db", "INSERT INTO T_WRY (WRYBH, WRYMC) VALUES (?, ?)", new String[] { "W001", "宝安电镀厂" }).executeSQL();
		QueryHelper query = new QueryHelper(ctx, "emop.db", "SELECT WRYBH, WRYMC, ZDGZ FROM T_WRY ORDER BY WRYBH");
		assertEquals("[{\"WRYBH\":\"W001\",\"WRYMC\":\"宝安电镀厂\",\"ZDGZ\":null}]", query.getListValue().toString());
		assertEquals("WRYBH", query.getPrimaryKey("T_WRY"));

		// saveData updates a row that has the key and inserts one that has not
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("WRYBH", "W001");
		row.put("WRYMC", "宝安电镀厂(二期)");
		row.put("ZDGZ", 1);
		// W001 already exists, so this call updates it in place.
		assertTrue(query.saveData("T_WRY", row));
		row.put("WRYBH", "W002");
		// The map keeps ZDGZ = 1 from the previous save, which is why both rows read back with 1;
		// the single quote in the name is expected to be stored unchanged.
		row.put("WRYMC", "O'Neil 印染");
		assertTrue(query.saveData("T_WRY", row));
		query.setSql("SELECT WRYBH, WRYMC, ZDGZ FROM T_WRY ORDER BY WRYBH");
		assertEquals("[{\"WRYBH\":\"W001\",\"WRYMC\":\"宝安电镀厂(二期)\",\"ZDGZ\":1},{\"WRYBH\":\"W002\",\"WRYMC\":\"O'Neil 印染\",\"ZDGZ\":1}]",
				query.getListValue().toString());

		// SQLHelper.autoUpdate: insert, then update by the where column
		SQLHelper sql = new SQLHelper(ctx, "T_WRY");
		// true marks WRYBH as the where column, so the second autoUpdate finds the row by it and
		// updates the row instead of inserting it again.
		sql.addParameter("WRYBH", "W003", true);
		sql.addParameter("WRYMC", "龙岗化工");
		sql.addParameter("ZDGZ", 0, 4);
		sql.autoUpdate("emop.db");
		// Only WRYMC changes, so the second autoUpdate writes the new name and leaves ZDGZ at 0.
		sql.setParameter("WRYMC", "龙岗化工厂");
		sql.autoUpdate("emop.db");
		QueryHelper one = new QueryHelper(ctx, "emop.db", "SELECT WRYMC, ZDGZ FROM T_WRY WHERE WRYBH = ?", new String[] { "W003" });
		assertEquals("{\"WRYMC\":\"龙岗化工厂\",\"ZDGZ\":0}", one.getSingleValue().toString());

		// batch save (update W001, insert W004), batch delete, and the auto-complete input that reads the table
		query.saveBatchData("T_WRY", new JSONArray("[{\"WRYBH\":\"W001\",\"WRYMC\":\"甲\"},{\"WRYBH\":\"W004\",\"WRYMC\":\"乙\"}]"));
		// After the batch save renamed W001 and added W004, this leaves W001 and W004, which the
		// adapter then lists in key order.
		query.deleteTableBatch("T_WRY", new JSONArray("[{\"WRYBH\":\"W002\"},{\"WRYBH\":\"W003\"}]"));
		CustomAutoSearchInputText input = new CustomAutoSearchInputText(ctx);
		input.initAdapter("SELECT WRYMC FROM T_WRY ORDER BY WRYBH");
		// The adapter holds one item per row that the query returns.
		assertEquals(2, input.getAdapter().getCount());
		assertEquals("甲,乙", input.getAdapter().getItem(0) + "," + input.getAdapter().getItem(1));
	}

	@Test
	public void failedWritesAreReportedAndTablesWithoutOrWithATwoColumnKeyKeepTheirRows() throws Exception {
		Context ctx = configured(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		// WRYBH is UNIQUE but not a primary key, so saveData inserts and never updates, and a
		// repeated WRYBH breaks the constraint.
		QueryHelper query = new QueryHelper(ctx, "emop.db", "CREATE TABLE T_LOG (WRYBH TEXT UNIQUE, MSG TEXT)");
		query.executeSQL();
		query.setSql("CREATE TABLE T_JCXM (WRYBH TEXT, XMBH TEXT, ND REAL, PRIMARY KEY (WRYBH, XMBH))");
		query.executeSQL();

		// no primary key: rows are inserted, a failed insert or batch is reported, a delete takes the rows it names
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("WRYBH", "W001");
		row.put("MSG", "甲");
		assertTrue(query.saveData("T_LOG", row));
		// The same row again breaks the UNIQUE constraint, and saveData reports false instead of
		// throwing.
		assertFalse(query.saveData("T_LOG", row));
		assertTrue(query.saveBatchData("T_LOG", new JSONArray("[{\"WRYBH\":\"W002\",\"MSG\":\"乙\"},{\"WRYBH\":\"W003\",\"MSG\":\"丙\"}]")));
		// The second row repeats W001, so the batch returns false; the expected rows below show
		// that W004 was not kept either.
		assertFalse(query.saveBatchData("T_LOG", new JSONArray("[{\"WRYBH\":\"W004\",\"MSG\":\"丁\"},{\"WRYBH\":\"W001\",\"MSG\":\"戊\"}]")));
		// Removes only W002, leaving W001 and W003 for the query below.
		assertTrue(query.deleteTableBatch("T_LOG", new JSONArray("[{\"WRYBH\":\"W002\",\"MSG\":\"乙\"}]")));
		query.setSql("SELECT WRYBH, MSG FROM T_LOG ORDER BY WRYBH");
		assertEquals("[{\"WRYBH\":\"W001\",\"MSG\":\"甲\"},{\"WRYBH\":\"W003\",\"MSG\":\"丙\"}]", query.getListValue().toString());

		// a two-column key: a save and a delete touch only the row with both values
		assertTrue(query.saveBatchData("T_JCXM", new JSONArray("[{\"WRYBH\":\"W001\",\"XMBH\":\"COD\",\"ND\":12.5},{\"WRYBH\":\"W001\",\"XMBH\":\"NH3\",\"ND\":1.2}]")));
		row.remove("MSG");
		row.put("XMBH", "NH3");
		row.put("ND", 1.5);
		// The map now holds WRYBH W001, XMBH NH3 and ND 1.5, which matches the NH3 row on both key
		// columns, so the row is updated rather than added.
		assertTrue(query.saveData("T_JCXM", row));
		// Removes only the COD row; the NH3 row remains with ND 1.5.
		assertTrue(query.deleteTableBatch("T_JCXM", new JSONArray("[{\"WRYBH\":\"W001\",\"XMBH\":\"COD\"}]")));
		query.setSql("SELECT WRYBH, XMBH, ND FROM T_JCXM");
		assertEquals("[{\"WRYBH\":\"W001\",\"XMBH\":\"NH3\",\"ND\":1.5}]", query.getListValue().toString());
	}

	@Test
	public void autoUpdateTakesANumericKeyAndTheServersDateColumns() throws Exception {
		Context ctx = configured(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		new QueryHelper(ctx, "emop.db", "CREATE TABLE T_JCSJ (JCBH INTEGER PRIMARY KEY, JCSJ TEXT, CYSJ TEXT)").executeSQL();
		// date columns of server type 91, one given as text and one as a Date, stored here as text
		SQLHelper sql = new SQLHelper(ctx, "T_JCSJ");
		// The final true marks JCBH, the integer key, as the where column that the second
		// autoUpdate matches on.
		sql.addParameter("JCBH", 7, 4, 4, true);
		sql.addParameter("JCSJ", "2024-03-05 14:00", 91);
		// CYSJ is given as a Date; the expected output shows it stored as text, with seconds.
		sql.addParameter("CYSJ", DateUtils.parseDate("2024-03-05 13:30:00"), 91, 91);
		sql.autoUpdate("emop.db");
		// The second autoUpdate finds row 7 by JCBH and changes JCSJ, so the table still holds one
		// row.
		sql.setParameter("JCSJ", "2024-03-05 15:00");
		sql.autoUpdate("emop.db");
		assertEquals("[{\"JCBH\":7,\"JCSJ\":\"2024-03-05 15:00\",\"CYSJ\":\"2024-03-05 13:30:00\"}]",
				new QueryHelper(ctx, "emop.db", "SELECT * FROM T_JCSJ").getListValue().toString());
	}

	@Test
	public void aDatabaseThatIsNotConfiguredIsRefused() {
		Context ctx = configured(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		try {
			// other.db is not listed under database_names, so getInstance throws instead of
			// creating it.
			DatabaseHelper.getInstance(ctx, "other.db");
			fail();
		} catch (PlatformException e) {
			assertEquals(3L, e.getCode());
		}
		// A query on a missing table makes getListValue return null rather than throw.
		assertEquals(null, new QueryHelper(ctx, "emop.db", "SELECT * FROM NO_SUCH_TABLE").getListValue());
	}
}
