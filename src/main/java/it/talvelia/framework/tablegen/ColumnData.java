/*
 * Holds one column's metadata and turns its java.sql.Types code into the Java type name that is
 * written out as text. The constructor derives everything once, and the getters only read fields.
 * getJavaType(true) then reduces that name to the suffix of a PreparedStatement setter.
 */
package it.talvelia.framework.tablegen;

import java.sql.Types;

/*
 * Dati di una colonna letti da DatabaseMetaData.getColumns e tipo Java che TableGen scrive per essa
 */
public class ColumnData {
	private String name, typeName, remarks, javaType;
	private int columnSize, columnScale;
	boolean nullable;
	boolean isClob;

	// columnDefault non e' usato da TableGen
	public ColumnData(String name, int type, int columnSize, int columnScale, String columnDefault, String remarks, String typeName, boolean nullable, boolean java8) {
		this.name = name;
		this.columnSize = columnSize;
		this.columnScale = columnScale;
		this.remarks = remarks;
		this.typeName = typeName;
		this.nullable = nullable;
		// Long character types set isClob, yet they still map to String in the switch below.
		isClob = type == Types.CLOB || type == Types.NCLOB || type == Types.LONGVARCHAR || type == Types.LONGNVARCHAR;

		switch (type) {
			case Types.VARCHAR: case Types.CHAR: case Types.NVARCHAR: case Types.NCHAR: case Types.LONGVARCHAR: case Types.LONGNVARCHAR:
				javaType = "String"; break;
			case Types.CLOB: case Types.NCLOB:
				javaType = "javax.sql.rowset.serial.SerialClob"; break;
			case Types.BLOB:
				javaType = "javax.sql.rowset.serial.SerialBlob"; break;
			case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
				javaType = "byte[]"; break;
			case Types.NUMERIC: case Types.DECIMAL:
				// Scale decides the type: NUMERIC(10,0) becomes Long, NUMERIC(10,2) becomes
				// BigDecimal.
				javaType = columnScale == 0 ? "Long" : "java.math.BigDecimal"; break;
			case Types.BIGINT:
				javaType = "Long"; break;
			case Types.INTEGER:
				javaType = "Integer"; break;
			case Types.SMALLINT: case Types.TINYINT:
				javaType = "Short"; break;
			case Types.REAL:
				javaType = "Float"; break;
			case Types.FLOAT: case Types.DOUBLE:
				javaType = "Double"; break;
			case Types.BIT: case Types.BOOLEAN:
				javaType = "Boolean"; break;
			case Types.DATE:
				javaType = java8 ? "java.time.LocalDate" : "java.util.Date"; break;
			case Types.TIMESTAMP:
				javaType = java8 ? "java.time.LocalDateTime" : "java.sql.Timestamp"; break;
			case Types.TIME:
				javaType = "java.sql.Time"; break;
			default:
				// Type codes not listed, such as ARRAY, fall back to Object.
				javaType = "Object";
		}
	}

	public String getName() {
		return name;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public int getColumnScale() {
		return columnScale;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getJavaType() {
		return javaType;
	}

	/*
	 * con forSetParameter il suffisso del setter di PreparedStatement (pst.setInt, pst.setClob, ...)
	 */
	public String getJavaType(boolean forSetParameter) {
		if (!forSetParameter) {
			return javaType;
		}
		// Keeps the text after the last dot and drops "Serial":
		// "javax.sql.rowset.serial.SerialClob" gives "Clob". "byte[]" has no dot, so lastIndexOf
		// returns -1 and the whole string is kept.
		String suffix = javaType.substring(javaType.lastIndexOf('.') + 1).replace("Serial", "");
		if ("Integer".equals(suffix)) {
			return "Int";
		}
		// These two need renaming because the setters are named setInt and setBytes.
		return "byte[]".equals(suffix) ? "Bytes" : suffix;
	}

	public String toString() {
		// A NOT NULL column NUMBER(10,0) named ID with no remarks prints "ID NUMBER(10,0) not
		// null".
		return name + " " + typeName + "(" + columnSize + "," + columnScale + ")" + (nullable ? "" : " not null") + (remarks == null ? "" : " " + remarks);
	}
}
