/*
 * Runs TableGen end to end against an in-memory H2 database and checks the Java sources it writes.
 * Most tests call run, which writes a properties file from base settings plus overrides, calls
 * TableGen.main on it, and keeps whatever main printed in the printed field. The tests then
 * compare the set of generated file names, or look for fixed fragments of source text in single
 * files. One test drives the generation steps directly, and one starts a separate JVM to see the
 * exit status.
 */
package it.talvelia.framework.tablegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/*
 * Un test per lavoro: TableGen.main su un database H2 in memoria (modo Oracle) con lo schema tablegen-test.sql.
 * TableGen non chiude la connessione: ogni avvio usa un database di nome proprio.
 */
public class TableGenTest {
	/**
	 * Gives each test fresh folders and files under a root that JUnit removes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static so that the count carries over to the new instance JUnit creates for each test
	 * method, which keeps database names distinct across the whole class.
	 */
	private static int databases;
	/**
	 * Standard output of the latest run call, read by tests after it returns.
	 */
	private String printed;

	/** avvia TableGen.main con le impostazioni di base piu' quelle date (chiave, valore; valore null toglie la chiave) */
	private File run(String... settings) throws IOException {
		// All four output directories point at this single folder, so assertFiles sees every
		// generated file together.
		File out = tmp.newFolder();
		Properties props = new Properties();
		props.setProperty("driver", "org.h2.Driver");
		// INIT loads the schema script from the classpath when the in-memory database is first
		// opened, and MODE=Oracle sets H2's Oracle compatibility mode.
		props.setProperty("url", "jdbc:h2:mem:tablegentest" + (databases++) + ";MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:/tablegen-test.sql'");
		props.setProperty("username", "tester");
		props.setProperty("password", "");
		props.setProperty("schema", "PUBLIC");
		props.setProperty("java_camel_names_convension", "true");
		for (String key : new String[] { "beans", "dao", "test", "abstractvistetest" }) {
			props.setProperty(key + "_package_name", "it.example." + key);
			props.setProperty(key + "_tables_dir", out.getPath());
		}
		// Overrides come in key and value pairs, so an odd number of arguments fails with
		// ArrayIndexOutOfBoundsException; for example, run("test_package_name", null) drops that
		// key and with it the generated DAO tests.
		for (int i = 0; i < settings.length; i += 2) {
			if (settings[i + 1] == null) props.remove(settings[i]);
			else props.setProperty(settings[i], settings[i + 1]);
		}
		File file = tmp.newFile();
		try (OutputStream os = new FileOutputStream(file)) {
			props.store(os, null);
		}
		// main runs in this JVM, so anything it prints, including the stack trace checked in the
		// missing driver test, ends up in printed.
		printed = capture(() -> TableGen.main(new String[] { file.getPath() }));
		return out;
	}

	/**
	 * Swaps System.out for a buffer and restores it in finally, so a failing task cannot leave
	 * output redirected for later tests; autoflush keeps the buffer current.
	 */
	private static String capture(Runnable task) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			task.run();
		} finally {
			System.setOut(stdout);
		}
		return bytes.toString();
	}

	private static String read(File dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	private static void assertContainsAll(String text, String... parts) {
		for (String part : parts) assertTrue("missing: " + part + "\nin:\n" + text, text.contains(part));
	}

	/**
	 * File.list gives no set order, so both arrays are sorted before they are compared; with no
	 * names given, the folder must be empty.
	 */
	private static void assertFiles(File dir, String... names) {
		String[] found = dir.list();
		Arrays.sort(found);
		Arrays.sort(names);
		assertEquals(Arrays.asList(names), Arrays.asList(found));
	}

	/**
	 * Uses the settings built into TableGen(null) and only redirects its four output directories.
	 * It then calls each generation step in turn, wrapping checked exceptions in AssertionError
	 * because Runnable cannot throw them.
	 */
	@Test
	public void builtInSettingsGenerateTheStandInSchema() throws Exception {
		File out = tmp.newFolder();
		TableGen tableGen = new TableGen(null);
		tableGen.daoTablesDir = tableGen.beansTablesDir = tableGen.testTablesDir = tableGen.abstractvistetestTablesDir = out.getPath();
		String printed = capture(() -> {
			try {
				tableGen.connect();
				tableGen.getTableData();
				tableGen.generateContainers();
				tableGen.generateContainersAbstractVisteTest();
				tableGen.generateContainersTest();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The "2." prefix only requires H2 major version 2, so the built-in settings must reach an
		// H2 database.
		assertContainsAll(printed, "Database version : 2.", "Driver Name : H2 JDBC Driver");
		// Arrays.toString joins the names into one string, so each check is a substring match
		// whatever the order.
		assertContainsAll(Arrays.toString(out.list()), "Customer.java", "CustomerBuilder.java", "CustomerDAO.java", "CustomerDAOTest.java",
				"OrdersDAO.java", "VCustomerOrdersDAO.java", "AbstractVisteTestTABLEGEN.java");
	}

	/**
	 * main ends the process with an exit status here, so it runs in a child JVM started with this
	 * JVM's java binary and classpath.
	 */
	@Test
	public void unreadableSettingsFileEndsWithUsageAndStatus253() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), TableGen.class.getName(),
				new File(tmp.getRoot(), "missing.properties").getPath()).start();
		// stderr is read to the end before waitFor, so the child cannot stall on a full pipe.
		String stderr = new String(process.getErrorStream().readAllBytes(), "UTF-8");
		assertEquals(253, process.waitFor());
		assertContainsAll(stderr, "Usage: java TableGen properties_file_name");
	}

	@Test
	public void missingDriverPrintsItsStackTraceAndGeneratesNothing() throws Exception {
		// An unknown driver class leaves its ClassNotFoundException in stdout and the output
		// folder empty.
		File out = run("driver", "org.example.NoSuchDriver");
		assertContainsAll(printed, "java.lang.ClassNotFoundException: org.example.NoSuchDriver");
		assertFiles(out);
	}

	@Test
	public void tableListLimitsTablesAndViewsAreAddedOnRequest() throws Exception {
		// table_list limits output to ITEM, and without a test package no DAO tests are written;
		// ITEM_ID still comes out as Long with types_are_strings set.
		File listed = run("table_list", "ITEM", "types_are_strings", "yes", "test_package_name", null);
		assertFiles(listed, "Item.java", "ItemBuilder.java", "ItemDAO.java");
		assertContainsAll(read(listed, "Item.java"), "public Long itemId;");

		// Without table_list, every table is generated, and viewsEnabled adds the V_ITEM view.
		File all = run("viewsEnabled", "true", "test_package_name", null);
		assertFiles(all, "Item.java", "ItemBuilder.java", "ItemDAO.java", "LogRow.java", "LogRowBuilder.java", "LogRowDAO.java",
				"VItem.java", "VItemBuilder.java", "VItemDAO.java");
	}

	@Test
	public void beanHasAFieldSetterAndGetterPerColumn() throws Exception {
		// The column summary holds the name, the type with precision and scale, the not null mark
		// and the column remark; without elementsEnabled, no @Required appears.
		String bean = read(run(), "Item.java");
		assertContainsAll(bean, "package it.example.beans;", "public class Item implements Serializable {",
				"ITEM_CODE CHARACTER VARYING(20,0) not null Code of the item", "public String itemCode;",
				"public void setItemCode(String itemCode){", "public java.math.BigDecimal getPrice(){",
				"public javax.sql.rowset.serial.SerialClob description;", "public java.sql.Timestamp getDtins(){",
				"public String toString() {");
		assertFalse(bean.contains("@Required"));
	}

	@Test
	public void beanOptionsJava8AndBasePojo() throws Exception {
		// With java_compliance 8.0, DTINS becomes LocalDateTime in the bean, and the DAO turns it
		// back into a Timestamp with Timestamp.valueOf before binding it.
		File out = run("java_compliance", "8.0", "basePojo", "yes");
		assertContainsAll(read(out, "Item.java"), "import it.talvelia.framework.pojo.common.BasePojo;", "public class Item extends BasePojo {",
				"public java.time.LocalDateTime dtins;");
		assertContainsAll(read(out, "ItemDAO.java"), "st.setTimestamp (index++ , java.sql.Timestamp.valueOf(item.getDtins()));");
	}

	@Test
	public void elementsAnnotationsFollowTheColumns() throws Exception {
		// Annotations sit right above each getter: @Required and @MaxLength for the not-null
		// column of size 20, and @PrecisionScale for the decimal; the CLOB getter gets none.
		String bean = read(run("elementsEnabled", "true"), "Item.java");
		assertContainsAll(bean, "import com.manydesigns.elements.annotations.*;",
				"@Required\n@MaxLength(20)\n@Label(\"Code\")\n\tpublic String getItemCode(){",
				"@PrecisionScale(precision=8,scale=2)\n\tpublic java.math.BigDecimal getPrice(){",
				"*/\n\tpublic javax.sql.rowset.serial.SerialClob getDescription(){");
	}

	@Test
	public void namesFollowCamelCaseOrOldVersion() throws Exception {
		// With camel case off, LOG_ROW gives class Log_row, and column names turn into lower-case
		// fields.
		String plain = read(run("java_camel_names_convension", "false"), "Log_row.java");
		assertContainsAll(plain, "public class Log_row ", "public String message;", "public void setMessage(String message){");

		// oldversion keeps the table name in upper case for the class, and uses the column name
		// unchanged in accessor names, while fields stay lower case.
		File old = run("java_camel_names_convension", "false", "oldversion", "yes");
		assertContainsAll(read(old, "ITEM.java"), "public class ITEM ", "public String item_code;", "public void setITEM_CODE(String item_code){");
		assertContainsAll(read(old, "ITEMDAO.java"), "pst.setString (index++ , item.getITEM_CODE());");
	}

	@Test
	public void builderBesideTheBeanUnlessTurnedOff() throws Exception {
		// The builder goes into the beans package plus ".builder" and imports the bean from there.
		String builder = read(run(), "ItemBuilder.java");
		assertContainsAll(builder, "package it.example.beans.builder;", "import it.example.beans.Item;",
				"public ItemBuilder addItemCode(String itemCode){", "public Item build() {", "obj.setItemCode(this.itemCode);");

		assertFalse(new File(run("createBuilder", "no"), "ItemBuilder.java").exists());
	}

	@Test
	public void tableDaoWritesKeyIndexAndInsertStatements() throws Exception {
		// The DAO must have a select by ITEM_ID, a select with one optional clause per non-null
		// field, a delete, an update, and two inserts, one with the key and one without, both
		// filling DTINS with current_timestamp.
		String dao = read(run(), "ItemDAO.java");
		assertContainsAll(dao, "public class ItemDAO extends AbstractTableDAO {", "public ItemDAO(Item item) {",
				"\"SELECT *  from ITEM where ITEM_ID=?\"", "st.setLong (index++ , item.getItemId());",
				"\"SELECT *  from ITEM where 1=1 \";", "if(item.getItemCode()!=null)\n\t\t\tsql += \" and ITEM_CODE  = ?\";",
				"\"DELETE  from ITEM where ITEM_ID=?\"", "getUpdateFields() + \" where ITEM_ID=?\"",
				"\"INSERT INTO ITEM ( ITEM_ID,ITEM_CODE,PRICE,DESCRIPTION,DTINS ) VALUES (? ,? ,? ,? , current_timestamp   )\"",
				"\"INSERT INTO ITEM ( ITEM_CODE,PRICE,DESCRIPTION,DTINS ) VALUES (? ,? ,? , current_timestamp   )\"",
				"public Object getFromResultSet(ResultSet r) throws SQLException{", "obj.setPrice(r.getBigDecimal(\"PRICE\"));",
				"return new String[]{\"ITEM_ID\"};");
		assertFalse("DTINS is set by the database, not bound", dao.contains("DTINS= ?"));
	}

	@Test
	public void tableWithoutKeyGetsTheKeylessDao() throws Exception {
		// LOG_ROW has no primary key, so its DAO extends the keyless base and has no methods that
		// read by key.
		String dao = read(run(), "LogRowDAO.java");
		assertContainsAll(dao, "public class LogRowDAO extends AbstractTableWithoutKeysDAO {", "\"INSERT INTO LOG_ROW ( MESSAGE ) VALUES (?   )\"");
		assertFalse(dao.contains("getSqlRetrieveObjectByKey"));
		assertFalse(dao.contains("getKeyColumnsNames"));
	}

	@Test
	public void keysAndIndexesCanBeLeftOut() throws Exception {
		// With keys and indexes both off, only insert and result-set mapping remain, and no method
		// reads by key or by where clause.
		String dao = read(run("keys", "no", "indexes", "no"), "ItemDAO.java");
		assertContainsAll(dao, "getSqlInsertObject()", "getFromResultSet");
		for (String part : new String[] { "ByKey", "ByWhere", "getKeyColumnsNames" }) assertFalse(part, dao.contains(part));
	}

	@Test
	public void viewDaoOnlySelects() throws Exception {
		// A view's DAO extends AbstractSearchDAO and only reads rows, with no delete, update or
		// insert.
		String dao = read(run("viewsEnabled", "true"), "VItemDAO.java");
		assertContainsAll(dao, "public class VItemDAO extends AbstractSearchDAO {", "\"SELECT *  from V_ITEM\"",
				"obj.setItemCode(r.getString(\"ITEM_CODE\"));");
		for (String part : new String[] { "DELETE", "UPDATE", "INSERT" }) assertFalse(part, dao.contains(part));
	}

	@Test
	public void testScaffoldingOnlyWhenItsSettingsAreThere() throws Exception {
		// The abstract test base is named after the upper-cased username set in run, and each DAO
		// test extends it.
		File out = run();
		assertContainsAll(read(out, "AbstractVisteTestTESTER.java"), "package it.example.abstractvistetest;",
				"public abstract class AbstractVisteTestTESTER extends AbstractVisteTest {");
		assertContainsAll(read(out, "ItemDAOTest.java"), "package it.example.test;", "public class ItemDAOTest extends AbstractVisteTestTESTER {",
				"new ItemDAO((Item) parametriQuery);", "variabileDiTrasmissione.setItemId(VALORE);");

		// Without test_tables_dir, no file with Test in its name is written, the abstract base
		// included.
		assertFalse(Arrays.toString(run("test_tables_dir", null).list()).contains("Test"));
	}

	@Test
	public void prefixNamesTheBeanInTheDaoAndNotTheAbstractTest() throws Exception {
		// The prefix X goes on the bean, the DAO and the DAO test, while the abstract test base
		// keeps its plain name.
		File out = run("prefix", "X");
		assertContainsAll(read(out, "XItemDAO.java"), "import it.example.beans.XItem;", "private XItem item;",
				"public XItemDAO(XItem item) {", "XItem obj=new XItem();");
		assertContainsAll(read(out, "AbstractVisteTestTESTER.java"), "public abstract class AbstractVisteTestTESTER ");
		assertContainsAll(read(out, "XItemDAOTest.java"), "extends AbstractVisteTestTESTER {");
	}
}
