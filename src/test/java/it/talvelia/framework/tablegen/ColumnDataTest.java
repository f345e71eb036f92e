/*
 * Checks how ColumnData turns a JDBC type code, a scale and a java8 flag into the Java type
 * written for a column and into the name used for its statement setter, and which types it flags
 * as character large objects. Each case builds a ColumnData with column "C", size 10 and table
 * "T", so only the type, scale and flag vary between cases.
 */
package it.talvelia.framework.tablegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Types;

import org.junit.Test;

public class ColumnDataTest {

	/**
	 * getJavaType() and getJavaType(false) must both give the declared Java type, while
	 * getJavaType(true) gives the word that follows "set" on a PreparedStatement, such as "Int"
	 * for INTEGER.
	 */
	private static void assertMapped(int type, int scale, boolean java8, String javaType, String setter) {
		ColumnData cd = new ColumnData("C", type, 10, scale, null, null, "T", true, java8);
		assertEquals(javaType, cd.getJavaType());
		assertEquals(javaType, cd.getJavaType(false));
		assertEquals(setter, cd.getJavaType(true));
	}

	@Test
	public void mapsSqlTypesToJavaTypesAndStatementSetters() {
		assertMapped(Types.VARCHAR, 0, false, "String", "String");
		assertMapped(Types.LONGNVARCHAR, 0, false, "String", "String");
		assertMapped(Types.CLOB, 0, false, "javax.sql.rowset.serial.SerialClob", "Clob");
		assertMapped(Types.BLOB, 0, false, "javax.sql.rowset.serial.SerialBlob", "Blob");
		assertMapped(Types.VARBINARY, 0, false, "byte[]", "Bytes");
		// Scale alone separates these two NUMERIC cases: scale 0 gives Long, and scale 2 gives
		// BigDecimal.
		assertMapped(Types.NUMERIC, 0, false, "Long", "Long");
		assertMapped(Types.NUMERIC, 2, false, "java.math.BigDecimal", "BigDecimal");
		assertMapped(Types.DECIMAL, 0, false, "Long", "Long");
		assertMapped(Types.INTEGER, 0, false, "Integer", "Int");
		assertMapped(Types.TINYINT, 0, false, "Short", "Short");
		assertMapped(Types.REAL, 0, false, "Float", "Float");
		assertMapped(Types.DOUBLE, 0, false, "Double", "Double");
		assertMapped(Types.BOOLEAN, 0, false, "Boolean", "Boolean");
		assertMapped(Types.DATE, 0, false, "java.util.Date", "Date");
		// With java8 true, DATE and TIMESTAMP switch to java.time types, while TIME below stays
		// java.sql.Time.
		assertMapped(Types.DATE, 0, true, "java.time.LocalDate", "LocalDate");
		assertMapped(Types.TIMESTAMP, 0, false, "java.sql.Timestamp", "Timestamp");
		assertMapped(Types.TIMESTAMP, 0, true, "java.time.LocalDateTime", "LocalDateTime");
		assertMapped(Types.TIME, 0, true, "java.sql.Time", "Time");
		// ARRAY has no dedicated mapping here and falls back to Object for both the type and the
		// setter.
		assertMapped(Types.ARRAY, 0, false, "Object", "Object");
	}

	@Test
	public void marksCharacterLargeObjectsAsClob() {
		// LONGVARCHAR and NCLOB set isClob, and plain VARCHAR does not.
		assertTrue(new ColumnData("C", Types.LONGVARCHAR, 0, 0, null, null, "T", true, false).isClob);
		assertTrue(new ColumnData("C", Types.NCLOB, 0, 0, null, null, "T", true, false).isClob);
		assertFalse(new ColumnData("C", Types.VARCHAR, 0, 0, null, null, "T", true, false).isClob);
	}
}
