package it.talvelia.framework.tablegen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class TableGen {
	String url,username,password,catalog,driver;
	String daoPackageName;
	String beansPackageName;
	String testPackageName;
	String abstractvistetestPackageName;
	String daoTablesDir,beansTablesDir,testTablesDir,abstractvistetestTablesDir;
	String schema, prefix;
	boolean createBuilder;
	String viewPrefix="V_";
	
	boolean elementsEnabled = false;
	boolean viewsEnabled = false;

	boolean java5 = false;
	boolean java8 = false;
	boolean javaNames = false;
	boolean keys, foreignKeys, indexes,generateTests;
	boolean types_are_strings;
	boolean oldversion = false;
	boolean basePojo = false;
	
	DatabaseMetaData metaData;
	Connection connection;
	BufferedWriter currentOutputDao;
	BufferedWriter currentOutputBean;
	BufferedWriter currentOutputBuilder;
	BufferedWriter currentOutputTest;
	
	Vector<String> tableNames;
	List<ColumnData> colData;
	Vector<String> keyData = new Vector<String>();
	Vector<String> foreignKeyData;
	Vector<String> indexData = new Vector<String>();
	Hashtable<String,String> tablesList;
	Hashtable<String,String> tablesType = new Hashtable<String,String>();
	
	private String versioneTableGen;
	
	static String[] genericFiles = {"*"};
	
	public static void main(String[] argv){
		TableGen tableGen = null;
		
		System.out.println("Avvio di TableGen...\n");
		
		Boolean eseguito=false;
		
		if(argv.length >= 1) {
			tableGen = new TableGen(argv[0]);
		} else {
			tableGen = new TableGen(null);
		}
		
		//connect to the database and generate containers
		try{
			tableGen.connect();
			
			tableGen.getTableData();
			
			tableGen.generateContainers();
		
			if (!eseguito) {
				tableGen.generateContainersAbstractVisteTest();
				
				eseguito=true;
			}
			
			tableGen.generateContainersTest();
			
		} catch(SQLException sqlEx){
			sqlEx.printStackTrace(System.out);
		} catch(ClassNotFoundException classEx) {
			classEx.printStackTrace(System.out);
		}
			
		System.out.println("Elaborazione terminata!\n");
	}

	public static void usageAndExit(int code){
		System.err.println("Usage: java TableGen properties_file_name");
		System.exit( code );
	}

	public TableGen(String filename){
		InputStream fis = null;			
		try{
			if(filename==null) {
				fis = this.getClass().getResourceAsStream("tablegen.properties");
			} else {
				fis = new FileInputStream(filename);				
			}
			Properties props = new Properties();
			props.load(fis);

			driver = props.getProperty( "driver" );
			url = props.getProperty( "url" );				
			username = props.getProperty( "username" );
			password = props.getProperty( "password" );
			daoTablesDir = props.getProperty( "dao_tables_dir" );
			beansTablesDir = props.getProperty( "beans_tables_dir" );
			testTablesDir = props.getProperty( "test_tables_dir" );
			abstractvistetestTablesDir	= props.getProperty( "abstractvistetest_tables_dir" );
			daoPackageName = props.getProperty( "dao_package_name" );				
			beansPackageName = props.getProperty( "beans_package_name" );
			testPackageName = props.getProperty( "test_package_name" );
			abstractvistetestPackageName = props.getProperty( "abstractvistetest_package_name" );
			
			java5 = ("5.0".equals( props.getProperty( "java_compliance" ) ) || "8.0".equals( props.getProperty( "java_compliance" ) ));
			java8 = "8.0".equals( props.getProperty( "java_compliance" ) );
			javaNames = Boolean.parseBoolean(props.getProperty("java_camel_names_convension"));				
			elementsEnabled = Boolean.parseBoolean(props.getProperty("elementsEnabled", "false"));				
			viewsEnabled = Boolean.parseBoolean(props.getProperty("viewsEnabled", "false"));				
			viewPrefix = props.getProperty("view_prefix", "V_");				
			schema = props.getProperty( "schema" );				
			versioneTableGen = props.getProperty( "versioneTableGen" );
			
			if(StringUtils.isBlank(testPackageName) || StringUtils.isBlank(testTablesDir)) {
				generateTests=false;
			} else {
				generateTests=true;
			}
			
			String keysString = props.getProperty( "keys" );
			keys = true;
			
			if(keysString != null && keysString.toLowerCase().compareTo("no") == 0) {
				keys = false;
			}
			
			
			String foreignKeysString = props.getProperty( "foreign_keys" );
			foreignKeys = true;
			
			if( foreignKeysString != null && foreignKeysString.toLowerCase().compareTo("no") == 0) {
				foreignKeys = false;
			}
						
			String indexesString = props.getProperty( "indexes" );
			indexes = true;
			
			if( indexesString != null && indexesString.toLowerCase().compareTo("no") == 0) {
				indexes = false;
			}
			
			String typesString = props.getProperty( "types_are_strings" );
			types_are_strings = false;
			
			if( typesString != null && typesString.toLowerCase().compareTo("yes") == 0) {
				types_are_strings = true;
			}
			
			String oldStr = props.getProperty( "oldversion" );
			oldversion = false;
			
			if( oldStr != null && oldStr.toLowerCase().compareTo("yes") == 0) {
				oldversion = true;
			}
			
			String basePojoStr = props.getProperty( "basePojo" );
			basePojo = false;
			
			if( basePojoStr != null && basePojoStr.toLowerCase().compareTo("yes") == 0) {
				basePojo = true;
			}
			
			String createBuilderString = props.getProperty( "createBuilder" );
			createBuilder = true;
			
			if(createBuilderString != null && createBuilderString.toLowerCase().compareTo("no") == 0) {
				createBuilder = false;
			}
			
			//aggiunto la gestione del prefix per i BEAN e i DAO
			prefix = props.getProperty( "prefix" );
			if(prefix == null) {
				prefix = "";
			}
								
			System.out.println("Tavole selezionate: ");
			parseTableNames(props.getProperty( "table_list" ));
			
			fis.close();
		}catch(IOException e){
			e.printStackTrace(System.err);
			usageAndExit(-3);
		}
	}

	void parseTableNames(String names){
		if( names != null ){
			tablesList = new Hashtable<String,String>();
			StringTokenizer st = new StringTokenizer(names, ",");
			String name = null;
			while( st.hasMoreElements() ){
				name = st.nextToken();
				tablesList.put(name, name);
				System.out.println(name);
			}
		}
	}

	public void connect()throws SQLException,ClassNotFoundException{
		Class.forName(driver);
		connection = DriverManager.getConnection(url, username, password);

		metaData = connection.getMetaData();

		System.out.println("");
		System.out.println("TableGen Database JavaBean Generator v"+versioneTableGen);
		System.out.println("-----------------------------------------");		
		System.out.println("Database version : "+metaData.getDatabaseProductVersion());
		System.out.println("Driver Name : "+metaData.getDriverName());
		System.out.println("Driver Version : "+metaData.getDriverMajorVersion()  + "." + metaData.getDriverMinorVersion());
	}

	public void getTableData() throws SQLException {
		String[] tableTypes;
		
		if(viewsEnabled) {
			tableTypes = new String[2];
			tableTypes[0] = "TABLE";
			tableTypes[1] = "VIEW";
		} else {
			tableTypes = new String[1];
			tableTypes[0] = "TABLE";
		}
		
		ResultSet tables = metaData.getTables(catalog, schema, "%", tableTypes);//Tabelle, viste

		tableNames = new Vector<String>();

		String tableName = "";
		
		System.out.println("");
		System.out.println("Classes being created for the following tables...");
		while(tables.next()){
			tableName = tables.getString(3);
			
			String tableType = tables.getString(4);
			
			if((tablesList==null || tablesList.get(tableName)!=null )) {

				if(tableNames.indexOf( tableName )==-1) {
					tableNames.addElement(tableName);
					tablesType.put(tableName, tableType);
					System.out.println(tableName);
				}
			}
		}

		tables.close();
		System.out.println("");
	}

	public void generatePojo(String tableName) throws IOException{		
		writeHeaderBean(tableName);
		for(ColumnData current: colData) {
			writeVariablePojoElement(current);
		}
		
		for (ColumnData current : colData) {
			writeSetGet(current);
		}
		writeToString();
		outBean("}");
	}
	
	public void generateBuilder(String tableName) throws IOException{
		writeHeaderBuilderBean(tableName);
				
		for(ColumnData current: colData) {
			writeVariableBuilderElement(current);
		}
		
		writeGetInstanceBuilder(tableName);
		for(ColumnData current: colData) {
			writeAdd(current,createClassName(tableName)+"Builder");
		}
		
		writeBuilderForBuilder(tableName);
		outBuilder("}");
		
	}

	private void writeBuilderForBuilder(String tableName) throws IOException {
		outBuilder("\tpublic "+prefix+createClassName(tableName)+" build() {");
		outBuilder("\t\t"+prefix+createClassName(tableName)+" obj = new "+prefix+createClassName(tableName)+"();");
		for(ColumnData current: colData) {
			writeSetForBuilder(current);
		}
		outBuilder("\t\treturn obj;");
		outBuilder("\t}");
		
	}

	private void writeGetInstanceBuilder(String tableName) throws IOException {
		outBuilder("\tpublic "+prefix+createClassName(tableName)+"Builder getInstance() {");
		outBuilder("\t\treturn new "+prefix+createClassName(tableName)+"Builder();");
		outBuilder("\t}");
		outBuilder("");
		
	}
		
	public String createMethodSQLLine(String methodName,String returnType){
		String paramString  = "protected "+returnType+" "+methodName+"()";
		return paramString;
	}

	public String createMethodSetStatement(String methodName,String returnType){
		String paramString  = "protected "+returnType+" "+methodName+"(PreparedStatement st) throws SQLException";
		return paramString;
	}
	
	void writeSQLKey(String statementSQL, String tableName, Vector params, String methodName,boolean isIndex) throws IOException{
		String query = statementSQL + " from " + tableName;
		String preparedWhere="";

		if(params.size()>0)
		{
			if(isIndex)preparedWhere = createPreparedWhereIndex( params , false , tableName);
			else preparedWhere = createPreparedWhere( params , false);
		}
		
		outDao("\t" + createMethodSQLLine(methodName,"String") + "{");
		outDao("\t\tString sql = \"" + query + preparedWhere + "\";");
		outDao("\t\treturn sql;");
		outDao("\t}");
		outDao("");
	}
	
	void writeSQLUpdate(Vector params, String methodName,boolean isIndex,String tableName) throws IOException{
		String query = "getUpdateFields() + \"" ;
		String preparedWhere = "" ;

		if(params.size()>0)
		{
			if(isIndex)preparedWhere = createPreparedWhereIndex( params , false,tableName );
			else preparedWhere = createPreparedWhere( params , false);
		}
		
		outDao("\t" + createMethodSQLLine(methodName,"String") + "{");
		outDao("");
		outDao("\t\tString sql = " + query + preparedWhere + "\";");				
		outDao("\t\treturn sql;");
		outDao("\t}");
		outDao("");
	}

	public String createSetParameter(String tableName, String key , String position){
		String keyType = "";
		String paramString = "";

		keyType = getColType( key,true );
		
		if("Date".equals(keyType))paramString += String.format("%s (%s , new Date(%s.getTime()) );", keyType , position, createClassName(tableName).toLowerCase()+".get"+ createGetSetName(key) + "()");
		else if("LocalDate".equals(keyType))paramString += String.format("Date (%s , java.sql.Date.valueOf(%s));", position, createClassName(tableName).toLowerCase()+".get"+ createGetSetName(key)+"()");
		else if("LocalDateTime".equals(keyType))paramString += String.format("Timestamp (%s , java.sql.Timestamp.valueOf(%s));", position, createClassName(tableName).toLowerCase()+".get"+ createGetSetName(key)+"()");
		else paramString +=String.format("%s (%s , %s);", keyType , position, createClassName(tableName).toLowerCase()+".get"+ createGetSetName(key)+"()");
		
		return paramString;
	}


	void writePreparedStatement(String tablename,Vector params, String methodName) throws IOException{
		outDao( "\t" + createMethodSetStatement(methodName,"void")  + "{");
		String key = "";

		if(params.size()>0)outDao("\t\t int index=1;");
		
		for (Enumeration e = params.elements(); e.hasMoreElements();){
			key = (String)e.nextElement();
			
			outDao( "\t\tst.set" + createSetParameter( tablename , key ,"index++") );				
		}
		outDao( "\t}" );
		outDao( "" );
	}
	
	void writePreparedStatementIndex(String tablename,Vector params, String methodName) throws IOException{
		outDao( "\t" + createMethodSetStatement(methodName,"void")  + "{");
		String key = "";

		if(params.size()>0)	outDao( "\t\t int index=1;");
		
		for (Enumeration e = params.elements(); e.hasMoreElements();){
			key = (String)e.nextElement();			
			outDao("\t\tif("+createClassName(tablename).toLowerCase()+".get" + createGetSetName(key) + "()!=null)");			
			outDao( "\t\t\tst.set" + createSetParameter( tablename , key,"index++" ) );				
		}
		outDao( "\t}" );
		outDao( "" );
	}
	
	/*
	 * Metodo preparedStatement per i campi del valori da inserire come parametri
	 * Sono gestiti tutti i tipi della tabella ORACLE e per ogni tipo è invocato un metodo di scrittura specifico del caso
	 * Anche per i nostri tipi di dato abbiamo un metodo che scrive la stringa corretta
	 */
	void writePreparedStatementUpdateFieldsForInsert( String tablename) throws IOException{
		outDao("\tpublic void setStatementInsert(PreparedStatement pst) throws SQLException{");
		String columnName = "";
		outDao ("\t\tint index=1;");
		for( ColumnData current: colData){
			String keyType = "";
			columnName=current.getName();
			keyType = getColType( columnName,true);	
			if(!("DTINS".equals(columnName) || "DTAGG".equals(columnName))) {
				if("Long".equals(current.getJavaType()))
					outDao("\t" + writeSetLongParameter(tablename, current.getName()));
				else if("Date".equals(keyType))
					outDao("\t" + writeSetDateParameter(tablename, current.getName()));
				else if("Boolean".equals(keyType))
					outDao("\t" + writeSetBooleanParameter(tablename, current.getName()));
				else if("Clob".equals(keyType))
					outDao("\t" + writeSetClobParameter(tablename, current.getName()));
				else if("Blob".equals(keyType))
					outDao("\t" + writeSetBlobParameter(tablename, current.getName()));
				else if("Int".equals(keyType))
					outDao("\t" + writeSetIntegerParameter(tablename, current.getName()));
				else if("Double".equals(keyType))
					outDao("\t" + writeSetDoubleParameter(tablename, current.getName()));
				else if("Timestamp".equals(keyType))
					outDao("\t" + writeSetTimestampParameter(tablename, current.getName()));
				else if("LocalDateTime".equals(keyType))
					outDao("\t" + writeSetLocalDateTimeParameter(tablename, current.getName()));
				else if("LocalDate".equals(keyType))
					outDao("\t" + writeSetLocalDateParameter(tablename, current.getName()));
				
				else outDao("\t\tpst.set" + createSetParameterForInsert(tablename, columnName,"index++"));
			}
		}
		outDao( "\t}" );
		outDao( "" );
	}
	
	/*
	 * Metodo preparedStatement per i campi del valori da inserire come parametri
	 * Sono gestiti tutti i tipi della tabella ORACLE e per ogni tipo è invocato un metodo di scrittura specifico del caso
	 * Anche per i nostri tipi di dato abbiamo un metodo che scrive la stringa corretta
	 */
	void writePreparedStatementUpdateFields( String tablename, String methodName) throws IOException{
		outDao("\tprivate int "+methodName+"(PreparedStatement pst) throws SQLException{");
		String columnName = "";
		outDao ("\t\tint index=1;");
		for( ColumnData current: colData){
			String keyType = "";			
			columnName=current.getName();
			keyType = getColType( columnName,true);	
			if(!("DTINS".equals(columnName) || "DTAGG".equals(columnName))) {
				if("Long".equals(current.getJavaType()))
					outDao("\t" + writeSetLongParameter(tablename, current.getName()));
				else if("Date".equals(keyType))
					outDao("\t" + writeSetDateParameter(tablename, current.getName()));
				else if("Boolean".equals(keyType))
					outDao("\t" + writeSetBooleanParameter(tablename, current.getName()));
				else if("Clob".equals(keyType))
					outDao("\t" + writeSetClobParameter(tablename, current.getName()));
				else if("Blob".equals(keyType))
					outDao("\t" + writeSetBlobParameter(tablename, current.getName()));
				else if("Int".equals(keyType))
					outDao("\t" + writeSetIntegerParameter(tablename, current.getName()));
				else if("Double".equals(keyType))
					outDao("\t" + writeSetDoubleParameter(tablename, current.getName()));
				else if("Timestamp".equals(keyType))
					outDao("\t" + writeSetTimestampParameter(tablename, current.getName()));
				else if("LocalDateTime".equals(keyType))
					outDao("\t" + writeSetLocalDateTimeParameter(tablename, current.getName()));
				else if("LocalDate".equals(keyType))
					outDao("\t" + writeSetLocalDateParameter(tablename, current.getName()));

				else outDao("\t\tpst.set" + createSetParameterForInsert(tablename, columnName,"index++"));
			}
		}
		outDao("\treturn index;");
		outDao( "\t}" );
		outDao( "" );
	}

	/*
	 * Metodo preparedStatement per i campi del valori da inserire come parametri
	 * Sono gestiti tutti i tipi della tabella ORACLE e per ogni tipo è invocato un metodo di scrittura specifico del caso
	 * Anche per i nostri tipi di dato abbiamo un metodo che scrive la stringa corretta
	 */
	void writePreparedStatementUpdateFieldsWithIf( String tablename, String methodName) throws IOException{
		outDao("\tprivate int "+methodName+"(PreparedStatement pst) throws SQLException{");
		String columnName = "";
		outDao ("\t\tint index=1;");
		for( ColumnData current: colData){
			String keyType = "";			
			columnName=current.getName();
			
			outDao (String.format("\t\tif("+createClassName(tablename).toLowerCase()+".get%s()!=null){", createGetSetName(columnName)));
			keyType = getColType( columnName,true);		
			
			if(!("DTINS".equals(columnName) || "DTAGG".equals(columnName))) {
				if("Long".equals(current.getJavaType()))
					outDao("\t\t" + writeSetLongParameterWithIf(tablename, current.getName()));
				else if("Date".equals(keyType))
					outDao("\t\t" + writeSetDateParameterWithIf(tablename, current.getName()));
				else if("Boolean".equals(keyType))
					outDao("\t\t" + writeSetBooleanParameterWithIf(tablename, current.getName()));
				else if("Clob".equals(keyType))
					outDao("\t\t" + writeSetClobParameterWithIf(tablename, current.getName()));
				else if("Blob".equals(keyType))
					outDao("\t\t" + writeSetBlobParameterWithIf(tablename, current.getName()));
				else if("Int".equals(keyType))
					outDao("\t\t" + writeSetIntegerParameterWithIf(tablename, current.getName()));
				else if("Double".equals(keyType))
					outDao("\t\t" + writeSetDoubleParameterWithIf(tablename, current.getName()));
				else if("Timestamp".equals(keyType))
					outDao("\t\t" + writeSetTimestampParameterWithIf(tablename, current.getName()));
				else if("LocalDateTime".equals(keyType))
					outDao("\t\t" + writeSetLocalDateTimeParameterWithIf(tablename, current.getName()));
				else if("LocalDate".equals(keyType))
					outDao("\t\t" + writeSetLocalDateParameterWithIf(tablename, current.getName()));

				else 
					outDao("\t\tpst.set" + createSetParameterForInsert(tablename, columnName,"index++"));
			}
			outDao( "\t\t}");
		}
		outDao("\treturn index;");
		outDao( "\t}" );
		outDao( "" );
	}
	
	private String writeSetLocalDateParameter(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";
		testCode +=String.format("\t\t\tpst.setDate(index++, java.sql.Date.valueOf("+createClassName(tablename).toLowerCase()+".get%s()));\n\t\t}",createGetSetName(name));
		return testCode;
	}
	
	private String writeSetLocalDateParameterWithIf(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\t\t\tpst.setDate(index++, java.sql.Date.valueOf("+createClassName(tablename).toLowerCase()+".get%s()));\n\t\t",createGetSetName(name));
		return testCode;
	}

	private String writeSetLocalDateTimeParameter(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";
		testCode +=String.format("\t\t\tpst.setTimestamp(index++, java.sql.Timestamp.valueOf("+createClassName(tablename).toLowerCase()+".get%s()));\n\t\t}",createGetSetName(name));
		return testCode;
	}

	private String writeSetLocalDateTimeParameterWithIf(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\t\t\tpst.setTimestamp(index++, java.sql.Timestamp.valueOf("+createClassName(tablename).toLowerCase()+".get%s()));\n\t\t",createGetSetName(name));
		return testCode;
	}

	void writePreparedStatementKeyReturnable(String tablename, String methodName) throws IOException{
		outDao("\tprotected String[] "+methodName+"() {");
		String listKeysCommaSepared="";
		for (Iterator<String> iterator = keyData.iterator(); iterator.hasNext();) {
			String keyName=iterator.next();
			listKeysCommaSepared+="\""+keyName+"\",";			
		}
		if(listKeysCommaSepared.length()>0)
			outDao("\t return new String[]{"+listKeysCommaSepared.substring(0,listKeysCommaSepared.length()-1)+"};");
		outDao("\t }");
	}

	/*
	 * Metodo preparedStatement per i campi del valori da inserire come parametri
	 * Sono gestiti tutti i tipi della tabella ORACLE e per ogni tipo è invocato un metodo di scrittura specifico del caso
	 * Anche per i nostri tipi di dato abbiamo un metodo che scrive la stringa corretta
	 */
	void writePreparedStatementWithGeneratedKey( String tablename, String methodName) throws IOException{
		outDao("\tprivate int "+methodName+"(PreparedStatement pst) throws SQLException{");
		String columnName = "";
		outDao ("\t\tint index=1;");
		for( ColumnData current: colData){
			String keyType = "";	
			columnName=current.getName();
			
			if(!isColumnKey(columnName)) {
			
				keyType = getColType( columnName,true);	
				if(!("DTINS".equals(columnName) || "DTAGG".equals(columnName))) {
					if("Long".equals(current.getJavaType()))
						outDao("\t" + writeSetLongParameter(tablename, current.getName()));
					else if("Date".equals(keyType))
						outDao("\t" + writeSetDateParameter(tablename, current.getName()));
					else if("Boolean".equals(keyType))
						outDao("\t" + writeSetBooleanParameter(tablename, current.getName()));
					else if("Clob".equals(keyType))
						outDao("\t" + writeSetClobParameter(tablename, current.getName()));
					else if("Blob".equals(keyType))
						outDao("\t" + writeSetBlobParameter(tablename, current.getName()));
					else if("Int".equals(keyType))
						outDao("\t" + writeSetIntegerParameter(tablename, current.getName()));
					else if("Double".equals(keyType))
						outDao("\t" + writeSetDoubleParameter(tablename, current.getName()));
					else if("Timestamp".equals(keyType))
						outDao("\t" + writeSetTimestampParameter(tablename, current.getName()));
					else if("LocalDateTime".equals(keyType))
						outDao("\t" + writeSetLocalDateTimeParameter(tablename, current.getName()));
					else if("LocalDate".equals(keyType))
						outDao("\t" + writeSetLocalDateParameter(tablename, current.getName()));
					else outDao("\t\tpst.set" + createSetParameterForInsert(tablename, columnName,"index++"));
				}
			}
		}
		outDao("\treturn index;");
		outDao( "\t}" );
		outDao( "" );
	}

	public String createSetParameterForInsert(String tablename, String key , String position){
		String keyType = "";
		String paramString = "";

		keyType = getColType( key,true );		
		paramString +=String.format("%s (%s , "+createClassName(tablename).toLowerCase()+".get%s());", keyType , position, createGetSetName(key));
		
		return paramString;
	}
	
	void writePreparedStatementUpdateWhere(String tablename, Vector params, String methodName) throws IOException{
		//se la chiave è su più campi genera più parametri (?,?,?,?)
		outDao( "\tprotected void " + methodName + "(PreparedStatement st) throws SQLException{");
		
		if(params.size()>0)	outDao( "\t\tint index = setFieldStatement(st);");		
		else outDao( "\t\tsetFieldStatement(st);");
		
		String key = "";
		for (Enumeration e = params.elements(); e.hasMoreElements();){
			key = (String)e.nextElement();
			outDao( "\t\tst.set" + createSetParameter( tablename,key,"index++" ) );				
		}
		outDao( "\t}" );
		outDao( "" );
	}
	
	void writePreparedStatementUpdateWhereIndex(String tablename, Vector params, String methodName) throws IOException{
		//se la chiave è su più campi genera più parametri (?,?,?,?)
		outDao( "\tprotected void " + methodName + "(PreparedStatement st) throws SQLException{");
		
		if(params.size()>0)	outDao( "\t\tint index = setFieldStatement(st);");		
		else outDao( "\t\tsetFieldStatement(st);");
		
		String key = "";
		for (Enumeration e = params.elements(); e.hasMoreElements();){
			key = (String)e.nextElement();
			outDao("\t\tif("+createClassName(tablename).toLowerCase()+".get" + createGetSetName(key) + "()!=null)");
			outDao( "\t\t\tst.set" + createSetParameter( tablename,key, "index++" ) );				
		}
		outDao( "\t}" );
		outDao( "" );
	}
		
	/*
	 * Metodo per generare  la query getUpdateFields() di update assegnando uno ad uno i campi della tabella
	 * (DTINS esclusa, DTAGG valorizzata con current_timestamp)
	 */
	void writeUpdateFields(String tableName) throws IOException{
		String line = "";

		outDao( "\tprotected String getUpdateFields(){");
		line += "\t\tString sql =  \"UPDATE " + tableName +  " set ";
		String strSeparatore = "";
		
		for(ColumnData cd: colData) {
			if(!"DTINS".equals(cd.getName())) {
				line += strSeparatore;
				
				if("DTAGG".equals(cd.getName())) line +=  cd.getName() + "= current_timestamp  ";
				else line +=  cd.getName() + "= ?  ";
				
				strSeparatore = ", ";
			}
		}
		
		line += "\";";
		outDao( line );
		
		outDao("\t\treturn sql;");
		outDao( "\t}" );
		outDao( "" );
	}
	
	/*
	 * Metodo per generare  la query getUpdateFields() di update assegnando uno ad uno i campi della tabella con i controlli sul non NULL
	 * 
	 * Es. <b>protected String getUpdateFields(){
	 		String sql =  "UPDATE "+ tabella+" set ";
	 		if(obj.get IMPEGNO()!=null) sql+= "IMPEGNO = ? ";
			...
			if(obj.get IMPEGNO()!=null) sql+= ",IMPEGNO = ? ";
			...
		    if(obj.get IMPEGNO()!=null) sql+= "IMPEGNO = ? "; nell'ultimo obj non deve essere scritta la virgola
	 		return sql;
	 	}</b>
	 */
	void writeUpdateFieldsWithIf(String tableName) throws IOException{
		String line = "";
		outDao( "\tprotected String getUpdateFields(){");
		line+= "\tString sql =  \"UPDATE " + tableName +  " set \";\n";
		
		outDao(line);
		int c=1;
		for(ColumnData cd: colData) {
			// DTINS esclusa, come in writeUpdateFields
			if("DTINS".equals(cd.getName())) { c++; continue; }
			outDao (String.format("\tif("+createClassName(tableName).toLowerCase()+".get%s()!=null){", createGetSetName(cd.getName())));
			
			if("DTAGG".equals(cd.getName())) outDao("\t\tsql+= \" " +  cd.getName() + "= current_timestamp  \";");
			else	outDao("\t\tsql+= \" " +  cd.getName() + "= ? \";");
			
			if(c<colData.size())outDao("\t\tsql+=\" ,\";");
			
			outDao( "\t}");
			c++;
		}
		outDao("\tsql = sql.substring(0,sql.length()-1);");
		outDao("\treturn sql;");
		outDao( "\t}" );
		outDao( "" );
	}

	
	/*
	 * Metodo per generare  la query getSqlInsertObject()
	 * 
	 * Es. <b>protected String getSqlInsertObject() {
				String sql = "INSERT INTO SICD_DETERMINA_SPESA (DTINS,DTAGG,ANNO_GIO,ANNO_RIFER,DETERMINA_SPESA_ID)" +
						" VALUES (current_timestamp,current_timestamp,?,?,? )";
				return sql;
 			}</b>
	 */
	void writeSQLInsert(String tableName, String methodName) throws IOException {
		StringBuffer columns = new StringBuffer("");
		StringBuffer values = new StringBuffer("");
		String strInizioParametro="";
		
		for(ColumnData cd: colData) {
			
			if("DTINS".equalsIgnoreCase(cd.getName()) || "DTAGG".equalsIgnoreCase(cd.getName())) values.append(strInizioParametro).append( " current_timestamp ");
			else values.append(strInizioParametro).append("? ");
			
			columns.append(strInizioParametro).append(cd.getName());			
			strInizioParametro=",";
		}
		
		outDao( "\t"+createMethodSQLLine(methodName,"String")  + "{");
		outDao( "");
		outDao( "\t\tString sql = \"INSERT INTO " + tableName + " ( "+columns+" ) VALUES ("+values+"  )\"; ");
		outDao("\t\treturn sql;");
		outDao( "\t}" );
		outDao( "" );
	}
	
	/*
	 * Indica se la colonna fa parte della chiave primaria
	 */
	private boolean isColumnKey(String columnName) {
		for (Iterator<String> iterator = keyData.iterator(); iterator.hasNext();) {
			String keyName = iterator.next();
			
			if(keyName.equalsIgnoreCase(columnName)) return true;
		}
		return false;
	}

	/*
	 *  Metodo per generare la query getSqlInsertObject() con chiave autogenerata
	 * @see it.talvelia.framework.tablegen.TableGen#writeSQLInsert(java.lang.String, java.lang.String)
	 */
	void writeSQLInsertWithGeneratedKey(String tableName, String methodName) throws IOException {
		StringBuffer columns = new StringBuffer("");
		StringBuffer values = new StringBuffer("");
		String strInizioParametro="";
		
		for(ColumnData cd: colData) {
			if(!isColumnKey(cd.getName())) {
			
				if("DTINS".equalsIgnoreCase(cd.getName()) || "DTAGG".equalsIgnoreCase(cd.getName())) values.append(strInizioParametro).append( " current_timestamp ");
				else values.append(strInizioParametro).append("? ");
				
				columns.append(strInizioParametro).append(cd.getName());			
				strInizioParametro=",";
			}
		}
		
		outDao( "\t"+createMethodSQLLine(methodName,"String")  + "{");
		outDao( "");
		outDao( "\t\tString sql = \"INSERT INTO " + tableName + " ( "+columns+" ) VALUES ("+values+"  )\"; ");
		outDao("\t\treturn sql;");
		outDao( "\t}" );
		outDao( "" );
	}
	
	/*
	 *  Metodo setStatementInsertWithGeneratedKey per la chiave autogenerata
	 */
	void writeSetStatementInsertWithGeneratedKey() throws IOException{
		outDao("\tprotected void setStatementInsertWithGeneratedKey(PreparedStatement st) throws SQLException{");
		outDao("\t\tsetFieldStatementWithGeneratedKey(st);");
		outDao("\t}\t");
	}
	
	/**
	 * Genera la setStatement utilizzata per la INSERT 
	 * @throws IOException
	 */
	void writeSetStatementInsert() throws IOException{
		outDao("\tprotected void setStatementInsert(PreparedStatement st) throws SQLException{");
		outDao("\t\tsetFieldStatement(st);");
		outDao("\t}\t");
	}

	/**
	 * Genera la setStatement utilizzata per la INSERT 
	 * @throws IOException
	 */
	void writeSetStatementInsertNew(String tablename) throws IOException{
		writePreparedStatementUpdateFieldsForInsert(tablename);
	}
	
	private void writeToString() throws IOException {
		outBean("");
		outBean("\tpublic String toString() {");
		outBean("\t\tStringBuffer str = new StringBuffer();");
		outBean("\t\tstr.append(super.toString());");
		outBean("\t\ttry{");
		outBean("\t\t\tjava.lang.reflect.Field[] fields = getClass().getDeclaredFields();");
		outBean("\t\t\tfor(int i=0 ; i<fields.length ; i++) {");
		outBean("\t\t\t\tString fieldName = fields[i].getName();");
		outBean("\t\t\t\tObject fieldValue = fields[i].get(this);");
		outBean("\t\t\t\tString line = \"\\n\" + fieldName + \": \" + fieldValue;");
		outBean("\t\t\t\tstr.append(line);");
		outBean("\t\t\t}");
		outBean("\t\t\treturn str.toString();");
		outBean("\t\t} catch(Exception e) {");
		outBean("\t\t\treturn str.toString();");
		outBean("\t\t}");
		outBean("\t}");
	}
	
	void writeHeaderBean(String tableName) throws IOException{
		outBean( "package " + beansPackageName + ";" );
		outBean("/**");
		outBean("  * " + createClassName(tableName));		
		outBean("  * ");
		outBean("  * WARNING! Automatically generated file with TableGen "+versioneTableGen+"!");
		outBean("  * Do not edit!");
		outBean("  * created: "+LocalDateTime.now());
		outBean("  */");
		outBean( "" );
		if (!basePojo) {
			outBean( "import java.io.Serializable;" );
		}
		
		if (elementsEnabled) {
			outBean( "import com.manydesigns.elements.annotations.*;" );
			outBean( "import net.datasiel.elements.annotations.*;" );
			outBean( "import com.manydesigns.elements.fields.SelectField.DisplayMode;" );
		}
		
		if (basePojo) {
			outBean( "import it.talvelia.framework.pojo.common.BasePojo;" );
		}
			
		outBean( "" );
		
		if (basePojo) {
			outBean( "public class " + prefix + createClassName(tableName) + " extends BasePojo {" );
		} else {
			outBean( "public class "+prefix+createClassName(tableName)+" implements Serializable {" );
		}

		outBean("\tprivate static final long serialVersionUID = 1L;");
		outBean("\tpublic "+prefix+createClassName(tableName)+"() {");
		outBean("\t\tsuper();");
		outBean("\t}");
	}

	void writeHeaderBuilderBean(String tableName) throws IOException{
		outBuilder( "package " + beansPackageName + ".builder;" );
		outBuilder("/**");
		outBuilder("  * " + createClassName(tableName));		
		outBuilder("  * ");
		outBuilder("  * ATTENZIONE! Builder generato automaticamente con TableGen "+versioneTableGen+"!");
		outBuilder("  * Non modificare!");
		outBuilder("  * Creato il: "+LocalDateTime.now());
		outBuilder("  */");
		outBuilder( "" );
		outBuilder( "import " + beansPackageName + "."+prefix+createClassName(tableName)+";" );
		outBuilder( "" );
		outBuilder( "" );
		outBuilder( "public class "+prefix+createClassName(tableName) +"Builder  {" );
		outBuilder("");
	}	

	/**
	 * scrive l'header di un DAO
	 * @param tableName
	 * @param isView
	 * @throws IOException
	 */
	void writeHeaderDao(String tableName, boolean isView) throws IOException{	
		outDao("package " + daoPackageName + ";");
		
		outDao("/**");
		outDao("  * " + createClassName(tableName));
		outDao("  * ");
		outDao("  * WARNING! Automatically generated file with TableGen "+versioneTableGen+"!");
		outDao("  * Do not edit!");
		outDao("  * created: "+LocalDateTime.now());
		outDao("  */");
		outDao("");
		outDao("import java.sql.PreparedStatement;");
		outDao("import java.sql.ResultSet;");
		outDao("import java.sql.SQLException;");
		outDao("");
		outDao("import it.talvelia.framework.integration.dao.AbstractTableDAO;");
		outDao("import "+ beansPackageName + "."+prefix+createClassName(tableName)+";");
		outDao("");
		
		if(!isView) {
			if ( keyData.size() > 0 )
				outDao("public class "+prefix+createClassName(tableName)+"DAO extends AbstractTableDAO {");
			else
				outDao("public class "+prefix+createClassName(tableName)+"DAO extends AbstractTableWithoutKeysDAO {");					
		} else {
			outDao("public class "+prefix+createClassName(tableName)+"DAO extends AbstractSearchDAO {");		
		}
		
		outDao("");
		outDao("\tprivate "+prefix+createClassName(tableName)+" "+createClassName(tableName).toLowerCase()+";");
		outDao("");
		outDao("\tpublic "+prefix+createClassName(tableName)+"DAO("+prefix+createClassName(tableName)+" "+createClassName(tableName).toLowerCase() +") {");
		outDao("\t\tsuper();");
		outDao("\t\tthis."+createClassName(tableName).toLowerCase()+" = "+createClassName(tableName).toLowerCase()+";");
		outDao("\t}");
	}	
	
	void writeHeaderAbstractVisteTest() throws IOException{
		String nome = username;
		outTest("package " + abstractvistetestPackageName+";"); 
		outTest("");
		outTest("/**");
		outTest("  * WARNING! Automatically generated file with TableGen "+versioneTableGen+"!");
		outTest("  * Do not edit!");
		outTest("  */");
		outTest("");
		outTest("import it.talvelia.framework.business.exceptions.BusinessException;");
		outTest("import it.talvelia.framework.integration.test.common.AbstractVisteTest;");
		outTest("");
		outTest("import java.sql.Connection;");
		outTest("import java.sql.DriverManager;");
		outTest("");
		outTest("public abstract class AbstractVisteTest"+(nome.toUpperCase()) +" extends AbstractVisteTest {");
		outTest("");
		outTest("\t@Override");
		outTest("\tprotected Connection getConnectionTest() throws BusinessException {");
		outTest("");
		outTest("\t\ttry {");
		outTest("\t\t\tlog.warn(\"---- UTILIZZO TEST CONNECTION ----\");");
		outTest("\t\t\tString driver = \"oracle.jdbc.driver.OracleDriver\";");
		outTest("\t\t\tString url = \""+url+"\";");
		outTest("\t\t\tString user = \""+username+"\";");
		outTest("\t\t\tString password = \""+password+"\";");
		outTest("\t\t\tClass.forName(driver);");
		outTest("\t\t\treturn DriverManager.getConnection(url, user, password);");
		outTest("\t\t} catch (Exception e) {");
		outTest("\t\t\tthrow new BusinessException(e.getMessage());");
		outTest("\t\t}");
		outTest("\t}");
		outTest("}");
	}
	
	/**
	 * Genera la classe di test su DAO
	 * @param tableName
	 * @throws IOException
	 */
	void writeHeaderTest(String tableName) throws IOException{	
		String nome = username;
		outTest("package " + testPackageName+";"); 
		outTest("/**");
		outTest("  * " + createClassName(tableName));
		outTest("  * ");
		outTest("  * WARNING! Automatically generated file with TableGen "+versioneTableGen+"!");
		outTest("  * Do not edit!");
		outTest("  */");
		outTest("");
		
		outTest("import "+daoPackageName+"."+prefix+createClassName(tableName)+"DAO;");
		outTest("import it.talvelia.framework.integration.test.TestHelperDAO;");
		outTest("import "+ beansPackageName + "."+prefix+createClassName(tableName)+";");
		outTest("import " + abstractvistetestPackageName+".AbstractVisteTest"+nome.toUpperCase()+";");
		outTest("");
		outTest("public class "+prefix+createClassName(tableName)+"DAOTest extends AbstractVisteTest"+nome.toUpperCase()+" {");
		outTest("");
		outTest("\t@Override");
		outTest("\tpublic Object impostaOggettoBase() {");
		
		outTest("\t\t"+prefix+createClassName(tableName) +" variabileDiTrasmissione = new "+prefix+createClassName(tableName)+"();");

		//inizio gestione prima select + vis pk?		
		String sqlSelect = "";
		if(!viewsEnabled) {
			outTest("\t\t//TODO scommentare e aggiungere fra le parentesi del set il VALORE su cui impostare la ricerca");

			if(getTableKeys(tableName))
			sqlSelect= createPreparedWhereSetIndexForTest( keyData,tableName);
			outTest(sqlSelect);
		} else {
			//aggiungo il toDo per inserire il valore del campo da testare, nella vista potrebbe servire la pk composta
			outTest("//TODO variabileDiTrasmissione.setCAMPO(VALORE);  scommentare e aggiungere il nome del CAMPO e fra le parentesi settare il VALORE su cui impostare la ricerca");
		}
		outTest("\t\treturn variabileDiTrasmissione;");
		outTest("}\n");
		//fine gestione prima select + vis pk?
		outTest("\t@Override");
		outTest("\tprotected TestHelperDAO impostaDaoSpecifico(Object parametriQuery) {");
		outTest("\t\t"+prefix+createClassName(tableName)+"DAO dao = new "+prefix+createClassName(tableName)+"DAO((" +prefix+createClassName(tableName)+ ") parametriQuery);");
		outTest("\t\tTestHelperDAO daoHelper = new TestHelperDAO(dao);");
		outTest("\t\treturn daoHelper;");
		outTest("\t}");
		outTest("}");
	}	
	

	void writeVariable(ColumnData cd) throws IOException{
		outBean("/**");
		outBean("  * " + cd);
		outBean("  */");
		outBean("  protected " + cd.getJavaType() + " " + createFieldName( cd.getName() )+ ";");
		outBean("");
	}
	
	void writeVariablePojoElement(ColumnData cd) throws IOException{
		outBean("/**");
		outBean("  * " + cd);
		outBean("  */");
		outBean("\tpublic " + cd.getJavaType() + " " + createFieldName( cd.getName() )+ ";");
		outBean("");
	}
	
	
	void writeVariableBuilderElement(ColumnData cd) throws IOException{
		outBuilder("\tpublic " + cd.getJavaType() + " " + createFieldName( cd.getName() )+ ";");
		outBuilder("");
	}
	

	void writeSetGet(ColumnData cd) throws IOException{
		String name = createFieldName(cd.getName());
		String newName = createGetSetName(cd.getName());
		outBean("/**");
		outBean("  * Sets the value for " + name );
		outBean("  */");
		String javaType = cd.getJavaType();
		outBean("\tpublic void set" + newName + "(" + javaType + " " + name + "){");
		outBean("\t\tthis."+name+"="+name+";");
		outBean("\t}");
		outBean("");
		outBean("/**");
		outBean("  * Gets the value for " + name );
		outBean("  */");
		
		if ( elementsEnabled && javaType.compareTo("javax.sql.rowset.serial.SerialClob") != 0 ) {
			if ( !cd.nullable ) {
				outBean( "@Required" );
			}
			if ( javaType.equals( "java.math.BigDecimal" ) ) {
				outBean( "@PrecisionScale(precision=%d,scale=%d)", cd.getColumnSize(), cd.getColumnScale() );
			} else if ( javaType.equals( "String" ) ) {
								if (cd.isClob) {
									outBean( "@Multiline" );
								} else {
									outBean( "@MaxLength(%d)", cd.getColumnSize() );
								}
			}
			
			// le righe dei commenti di colonna che iniziano con @ sono riportate come annotazioni
			String[] commenti = StringUtils.split(StringUtils.trimToEmpty(cd.getRemarks()), "\n");
			for (String commento : commenti) {
				if(commento.startsWith("@")) {
					outBean(commento);
				}
			}
			
		}
					
		outBean("\tpublic " + javaType + " get" + newName + "(){");
		outBean("\t\treturn "+name+";");
		outBean("\t}");
		outBean("");
	}	

	void writeSetForBuilder(ColumnData cd) throws IOException{
		String name = createFieldName(cd.getName());
		String newName = createGetSetName(cd.getName());
		outBuilder("\t\tobj.set"+newName + "(this."+name+");");
	}
	void writeAdd(ColumnData cd,String builderName) throws IOException{
		String name = createFieldName(cd.getName());
		String newName = createGetSetName(cd.getName());
		String javaType = cd.getJavaType();
		outBuilder("\tpublic "+builderName+" add" + newName + "(" + javaType + " " + name + "){");
		outBuilder("\t\tthis."+name+"="+name+";");
		outBuilder("\t\treturn this;");
		outBuilder("\t}");
		outBuilder("");
		outBuilder("");
	}

	void writeGetFromResultSet(String tableName) throws IOException{
		String col = null;
		String lcol = null;
		String colType = null;
		Vector<String> gets = new Vector<String>();
		String get = null;

		for (ColumnData cd : colData) {
			col = cd.getName();
			lcol = "obj.set"+ createGetSetName(cd.getName());
			colType = cd.getJavaType();
			
			if (colType.compareTo("String")==0) get = lcol + "(r.getString(\"" + col + "\"));";			
			else if (colType.compareTo("byte")==0) get = lcol + "(r.getByte(\"" + col + "\"));";			
			else if (colType.compareTo("Long")==0){
				get = lcol + "(r.getLong(\"" + col + "\"));\n";				
				get +="\t\tif(r.wasNull()){\n";
				get +="\t\t\t obj.set"+createGetSetName(cd.getName()+ "(null);\n");
				get +="\t\t}\n";
			}
			else if (colType.compareTo("java.math.BigDecimal")==0) get = lcol + "(r.getBigDecimal(\"" + col + "\"));";			
			else if (colType.compareTo("Integer")==0) get = lcol + "(r.getInt(\"" + col + "\"));";
			else if (colType.compareTo("Boolean")==0) get = lcol + "(r.getBoolean(\"" + col + "\"));";
			else if (colType.compareTo("Short")==0) get = lcol + "(r.getShort(\"" + col + "\"));";
			else if (colType.compareTo("Float")==0) get = lcol + "(r.getFloat(\"" + col + "\"));";
			else if (colType.compareTo("Double")==0) get = lcol + "(r.getDouble(\"" + col + "\"));";
			else if (colType.compareTo("java.sql.Date")==0) get = lcol + "(r.getDate(\"" + col + "\"));";
			else if (colType.compareTo("java.util.Date")==0) get = lcol + "(r.getDate(\"" + col + "\"));";
			else if (colType.compareTo("java.sql.Timestamp")==0) get = lcol + "(r.getTimestamp(\"" + col + "\"));";
			else if (colType.compareTo("java.sql.Time")==0) get = lcol + "(r.getTime(\"" + col + "\"));";
			else if (colType.compareTo("Character")==0) get = lcol + "(r.getString(\"" + col + "\")!=null ?r.getString(\"" + col + "\").charAt(0):null);";
			else if (colType.compareTo("byte[]")==0) get = lcol + "(r.getBytes(\"" + col + "\"));";
			else if (colType.compareTo("javax.sql.rowset.serial.SerialClob")==0) { 
				StringBuffer tmpGet = new StringBuffer();
				String tmpName = "tmp"+ cd.getName();
				tmpGet.append( "Clob " + tmpName + " = r.getClob(\"" + col + "\");\n" );
				tmpGet.append( "\t\tif(" + tmpName + "!=null){\n" );
				tmpGet.append( "\t\t\tobj.set" + createGetSetName( cd.getName() )  );
				tmpGet.append( "(new javax.sql.rowset.serial.SerialClob(" + tmpName + "));\n" );
				tmpGet.append( "\t\t}\n\t\telse{\n" );
				tmpGet.append( "\t\t\tobj.set" + createGetSetName( cd.getName() ) );
				tmpGet.append( "(null);\n\t}\n" );
				get = tmpGet.toString();
			} else if (colType.compareTo("javax.sql.rowset.serial.SerialBlob")==0) { 
				StringBuffer tmpGet = new StringBuffer();
				String tmpName = "tmp"+cd.getName();
				tmpGet.append( "Blob " + tmpName + " = r.getBlob(\"" + col + "\");\n" );
				tmpGet.append( "\t\tif(" + tmpName + "!=null){\n" );
				tmpGet.append( "\t\t\tobj.set" + createGetSetName( cd.getName() ) );
				tmpGet.append( "(new javax.sql.rowset.serial.SerialBlob(" + tmpName + "));\n" );
				tmpGet.append( "\t\t}\n\t\telse{\n" );
				tmpGet.append( "\t\t\tobj.set" + createGetSetName( cd.getName() ) );
				tmpGet.append( "(null);\n\t}\n" );
				get = tmpGet.toString();
			}
			else if (colType.compareTo("java.time.LocalDateTime")==0) get = lcol + "(r.getTimestamp(\"" + col + "\")!=null ?r.getTimestamp(\"" + col + "\").toLocalDateTime():null);";
			else if (colType.compareTo("java.time.LocalDate")==0) get = lcol + "(r.getDate(\"" + col + "\")!=null ?r.getDate(\"" + col + "\").toLocalDate():null);";
			else 
				System.out.println("Warning! Unknown type : " + colType + " in writeGetFromResultSet");			

			gets.addElement( get );
		}	

		outDao("");
		outDao("\tpublic Object getFromResultSet(ResultSet r) throws SQLException{");
		outDao("\t\t"+prefix+createClassName(tableName) +" obj=new "+prefix+createClassName(tableName)+"();");
		outDao("");

		for (Enumeration<String> e = gets.elements(); e.hasMoreElements();) 
			outDao("\t\t" + e.nextElement());

		outDao("\t\treturn obj;");
		outDao("\t}");
		outDao("");
	}

	private String writeSetLongParameter(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";
		testCode +=String.format("\t\t\tpst.setLong(index++, "+createClassName(tablename).toLowerCase()+".get%s());\n\t\t}",createGetSetName(name));
		return testCode;
	}	

	private String writeSetLongParameterWithIf(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tpst.setLong(index++, "+createClassName(tablename).toLowerCase()+".get%s());\n\t\t",createGetSetName(name));
		return testCode;
	}	

	private String writeSetIntegerParameter(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";		
		testCode +=String.format("\t\t\tpst.setInt(index++, "+createClassName(tablename).toLowerCase()+".get%s());\n\t\t}",createGetSetName(name));
		return testCode;
	}	
	
	private String writeSetIntegerParameterWithIf(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tpst.setInt(index++, "+createClassName(tablename).toLowerCase()+".get%s());\n\t\t",createGetSetName(name));
		return testCode;
	}	
	
	
	private String writeSetDoubleParameter(String tablename, String name) {
		String testCode ="";		
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";		
		testCode +=String.format("\t\t\tpst.setDouble(index++, +"+createClassName(tablename).toLowerCase()+".get%s());\n\t\t}",createGetSetName(name));
		return testCode;
	}		
	
	private String writeSetDoubleParameterWithIf(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tpst.setDouble(index++, +"+createClassName(tablename).toLowerCase()+".get%s());\n\t\t",createGetSetName(name));
		return testCode;
	}		
	
	/*
	 * Scrive il codice per la setStatement di tipo Timestamp
	 * è stato inserita la gestione del valore NULL
	 */
	private String writeSetTimestampParameter(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";
		testCode +=String.format("\t\t\tpst.setTimestamp(index++, "+createClassName(tablename).toLowerCase()+".get%s());\n\t\t}",createGetSetName(name));
		return testCode;
	}

	private String writeSetTimestampParameterWithIf(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tpst.setTimestamp(index++, "+createClassName(tablename).toLowerCase()+".get%s());\n\t\t",createGetSetName(name));
		return testCode;
	}
	
	private String writeSetDateParameter(String tablename, String name) {
		String testCode ="";			
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()!=null){\n",createGetSetName(name));
		testCode +=String.format("\t\t\tpst.setObject(index++, new java.sql.Date(((java.util.Date ) "+createClassName(tablename).toLowerCase()+".get%s() ).getTime()  ));\n",createGetSetName(name));
		testCode +="\t\t\t"+"}\n\t\telse{\n\t\tpst.setObject(index++, null);\n\t\t}";
		return testCode;	
	}

	private String writeSetDateParameterWithIf(String tablename, String name) {
		String testCode ="";
		testCode +=String.format("\tpst.setObject(index++, new java.sql.Date(((java.util.Date ) "+createClassName(tablename).toLowerCase()+".get%s() ).getTime()  ));\n",createGetSetName(name));
		return testCode;
	}
	
	private String writeSetBooleanParameter(String tablename, String name) {
		String testCode ="";		
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";
		testCode +=String.format("\t\t\tpst.setBoolean(index++, "+createClassName(tablename).toLowerCase()+".get%s());\n\t\t}",createGetSetName(name));
		return testCode;
	}

	private String writeSetBooleanParameterWithIf(String tablename, String name) {
		String testCode ="";		
		testCode +=String.format("\tpst.setBoolean(index++, "+createClassName(tablename).toLowerCase()+".get%s());\n\t\t",createGetSetName(name));
		return testCode;
	}

	
	private String writeSetClobParameter(String tablename, String name) {
		String testCode ="";	
		testCode += "\t\t/* La colonna CLOB viene valorizzata con la stringa di appoggio  */\n";
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";
		testCode +=String.format("\t\t\tpst.setCharacterStream(index++, "+createClassName(tablename).toLowerCase()+".get%s().getCharacterStream());\n\t\t}",createGetSetName(name));
		return testCode;
	}
	
	private String writeSetClobParameterWithIf(String tablename, String name) {
		String testCode ="";
		testCode += "\t\t/* La colonna CLOB viene valorizzata con la stringa di appoggio  */\n";
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";
		testCode +=String.format("\t\t\tpst.setCharacterStream(index++, "+createClassName(tablename).toLowerCase()+".get%s().getCharacterStream());\n\t\t}",createGetSetName(name));
		return testCode;
	}
	
	private String writeSetBlobParameter(String tablename, String name) {
		String testCode ="";	
		testCode += "\t\t/* La colonna BLOB viene valorizzata con la stringa di appoggio  */\n";
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";
		testCode +=String.format("\t\t\tpst.setBinaryStream(index++, "+createClassName(tablename).toLowerCase()+".get%s().getBinaryStream());\n\t\t}",createGetSetName(name));
		return testCode;
	}

	private String writeSetBlobParameterWithIf(String tablename, String name) {
		String testCode ="";
		testCode += "\t\t/* La colonna BLOB viene valorizzata con la stringa di appoggio  */\n";
		testCode +=String.format("\tif("+createClassName(tablename).toLowerCase()+".get%s()==null){\n",createGetSetName(name));
		testCode +="\t\t\tpst.setObject(index++, null);\n\t\t}\n\t\telse{\n";
		testCode +=String.format("\t\t\tpst.setBinaryStream(index++, "+createClassName(tablename).toLowerCase()+".get%s().getBinaryStream());\n\t\t}",createGetSetName(name));
		return testCode;
	}
	
	public String createPreparedWhere( Vector params, boolean withLike ){
		String where = "";
		if (params != null ){
			where = " where ";
			String key = "";
			String keyType = "";
			for (Iterator e = params.iterator(); e.hasNext();){
				key = (String)e.next();
				keyType = getColType( key );
				if(withLike && keyType.equals("String")){
					where += key + " like ?";
				}else{
					where += key + "=?";
				}
				if (e.hasNext()){
					where += " and ";
				}
			}
		}
		return where;
	}
	
	public String createPreparedWhereIndex( Vector params, boolean withLike,String tableName ){
		String where = "";
		if (params != null ){
			where = " where 1=1 \";";
			String key = "";
			String keyType = "";
			for (Iterator e = params.iterator(); e.hasNext();){
				key = (String)e.next();
				keyType = getColType( key );
				where +="\n\t\tif("+createClassName(tableName).toLowerCase()+".get"+ createGetSetName(key)+"()!=null)";
				if(withLike && keyType.equals("String")){
					where += "\n\t\t\tsql += \" and "+key+" like ? ";
				}else{
					where += "\n\t\t\tsql += \" and "+key+"  = ?";
				}
				if (e.hasNext()){
					where += "\";";
				}
			}
		}
		return where;
	}
	
	public String createPreparedWhereSetIndexForTest( Vector params,String tableName ){
		String where = "";
		if (params != null ){
			//ciclare sulle chiavi...
			String key = "";
			String keyType = "";
			for (Iterator e = params.iterator(); e.hasNext();){
				key = (String)e.next();
				keyType = getColType( key );
				where += "//\t\tvariabileDiTrasmissione.set"+createGetSetName(key)+"(VALORE);  //La chiave \u00e8 di tipo: "+keyType;
			} 
		}
		return where;
	}
	
	public void generateContainers() throws SQLException{
		String tableName;
		try{
			for (Enumeration<String> e = tableNames.elements(); e.hasMoreElements();){
				tableName = e.nextElement();
				System.out.println("------------------------------------------------------------------------------");
				System.out.println("Generating container : " + tableName);

				currentOutputDao = new BufferedWriter(new FileWriter(daoTablesDir+File.separator + prefix + createClassName(tableName) + "DAO.java" ));
				currentOutputBean = new BufferedWriter(new FileWriter(beansTablesDir+File.separator +prefix +createClassName(tableName) + ".java" ));
				if (createBuilder) currentOutputBuilder = new BufferedWriter(new FileWriter(beansTablesDir+File.separator +prefix +createClassName(tableName) + "Builder.java" ));
				
		
				getColumnData( tableName );

				generatePojo( tableName );
				
				if (createBuilder) {
					generateBuilder(tableName);
				}
				
				String tableType = tablesType.get(tableName);
				
				boolean isView = tableType.equalsIgnoreCase("VIEW");
				
				if(keys) getTableKeys( tableName );
				
				if(indexes && !isView) getTableIndexes( tableName );				
				else indexData = new Vector<String>();
				
				writeHeaderDao(tableName,isView);							
				
				if(!isView) {
					// retrieveObjectByKey
					if(keys && keyData.size()>0) {
						writeSQLKey( "SELECT * ", tableName, keyData, "getSqlRetrieveObjectByKey" ,false);
						writePreparedStatement( tableName,keyData, "setStatementRetrieveObjectByKey" );
					}
					// retrieveObjectByWhere
					if(indexes) {
						writeSQLKey( "SELECT * ",tableName, indexData, "getSqlRetrieveObjectByWhere",true);
						writePreparedStatementIndex( tableName,indexData, "setStatementRetrieveObjectByWhere" );
					}
				
						writeGetFromResultSet( tableName );	

						// deleteObjectByKey
						if(keys && keyData.size()>0) {
							writeSQLKey( "DELETE ", tableName, keyData, "getSqlDeleteByKey",false);
							writePreparedStatement( tableName,keyData, "setStatementDeleteObjectByKey" );
						}
						// deleteObjectByWhere
						if(indexes) {
							writeSQLKey( "DELETE ", tableName, indexData, "getSqlDeleteByWhere",true);
							writePreparedStatementIndex( tableName,indexData, "setStatementDeleteObjectByWhere" );
						}
						
						if(keys && keyData.size()>0) {
							// updateObjectByKey
							writeSQLUpdate( keyData, "getSqlUpdateByKey",false ,"");
							writePreparedStatementUpdateWhere( tableName,keyData, "setStatementUpdateObjectByKey" );
						}
						// updateObjectByWhere
						if(indexes) {
							writeSQLUpdate( indexData, "getSqlUpdateByWhere" ,true,tableName);
							writePreparedStatementUpdateWhereIndex( tableName,indexData, "setStatementUpdateObjectByWhere" );
						}
						
						//setFieldStatement
						writePreparedStatementUpdateFieldsWithIf(tableName, "setFieldStatement");
							
						// update fields
						writeUpdateFieldsWithIf(tableName);

						// insertObject
						writeSQLInsert( tableName, "getSqlInsertObject" );
						// setStatementInsert
						writeSetStatementInsertNew(tableName);
				
						// insertObjectWithGeneratedKey
						writeSQLInsertWithGeneratedKey( tableName, "getSqlInsertObjectWithGeneratedKey" );
						// setStatementInsertWithGeneratedKey
						writeSetStatementInsertWithGeneratedKey();
						// setFieldStatementWithGeneratedKey
						writePreparedStatementWithGeneratedKey( tableName, "setFieldStatementWithGeneratedKey" );
						
						// Keys returnable
						if(keys && keyData.size()>0){
							writePreparedStatementKeyReturnable(tableName, "getKeyColumnsNames");
						}
				} else { // View
						if(keys) {
							writeSQLKey( "SELECT * ", tableName, keyData, "getSqlRetrieveObjectByKey" ,false);
							writePreparedStatement( tableName,keyData, "setStatementRetrieveObjectByKey" );
						}
						if(indexes) {
							writeSQLKey( "SELECT * ",tableName, indexData, "getSqlRetrieveObjectByWhere",true);
							writePreparedStatementIndex( tableName,indexData, "setStatementRetrieveObjectByWhere" );
						}
					
						writeGetFromResultSet( tableName );
				}
				
				
				outDao( "}" );
				
				currentOutputDao.close();
				currentOutputBean.close();
				if (createBuilder) currentOutputBuilder.close();
				
			}
		}catch(IOException e){
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Genera il contenitore astratto dei test
	 * AbstractVisteTest.NOMEUTENTE
	 * @throws SQLException
	 */
	public void generateContainersAbstractVisteTest() throws SQLException{
		String nome = username;
		
		if (generateTests){
			try{
					System.out.println("------------------------------------------------------------------------------");
					System.out.println("Generating AbstractVisteTest container : ");
	
					currentOutputTest = new BufferedWriter(new FileWriter(abstractvistetestTablesDir+File.separator + "AbstractVisteTest"+nome.toUpperCase()+".java" ));
			
					writeHeaderAbstractVisteTest();					
					
					currentOutputTest.close();
					
			}catch(IOException e){
				e.printStackTrace(System.out);
			}
		}
	}
	
	public void generateContainersTest() throws SQLException{	
		
		if (generateTests){
			try{
				for (Enumeration<String> e = tableNames.elements(); e.hasMoreElements();){
					String tableName = e.nextElement();
					System.out.println("------------------------------------------------------------------------------");
					System.out.println("Generating test container : " + tableName);
	
					currentOutputTest = new BufferedWriter(new FileWriter(testTablesDir + File.separator + prefix + createClassName(tableName) + "DAOTest.java" ));
	
					getColumnData( tableName );
							
					writeHeaderTest( tableName );							 
					
					currentOutputTest.close();
					
				}
			}catch(IOException e){
				e.printStackTrace(System.out);
			}
		}
	}

	public void outDao( String text, Object ... args ) throws IOException{
		String formattedText = String.format( text, args );
		currentOutputDao.write( formattedText );
		currentOutputDao.write( "\n" );
	}
	
	public void outBean( String text, Object ... args ) throws IOException{
		String formattedText = String.format( text, args );
		currentOutputBean.write( formattedText );
		currentOutputBean.write( "\n" );
	}
	
	public void outBuilder( String text, Object ... args ) throws IOException{
		String formattedText = String.format( text, args );
		currentOutputBuilder.write( formattedText );
		currentOutputBuilder.write( "\n" );
	}
	
	public void outTest( String text, Object ... args ) throws IOException{
		String formattedText = String.format( text, args );
		currentOutputTest.write( formattedText );
		currentOutputTest.write( "\n" );
	}
		
	public String getColType(String key){
		return getColType(key, false);
	}
	
	public String getColType(String key, boolean forSetParameter){
		String type = "unknown";
	
		for( ColumnData tmp: colData){
			if(tmp.getName().compareTo( key )==0)type = tmp.getJavaType(forSetParameter);
		}	
		return type;
	}

	private String createClassName(String value) {
		String className = new String();
		if(javaNames){			
			StringTokenizer tokenizer = new StringTokenizer(value,"_");

			//each word has the first letter capitalised and all of the other letters in the word are set to lower case
			while(tokenizer.hasMoreTokens()){
				className+=firstUp(tokenizer.nextToken());
			}
			return className;
		}
		return firstUp(value);
	}

	private String createFieldName(String value) {
		if(javaNames){
			String fieldName = null;
			StringTokenizer tokenizer = new StringTokenizer(value,"_");
			while(tokenizer.hasMoreTokens()){
				fieldName = (fieldName == null)?tokenizer.nextToken().toLowerCase():fieldName+firstUp(tokenizer.nextToken());
			}
			return fieldName;
		}
		return value.toLowerCase();
	}

	private String firstUp(String value){
		if(oldversion){
			return value;
		}
		return value.substring(0,1).toUpperCase()+value.substring(1,value.length()).toLowerCase();
	}

	private boolean isColumnPresent(String nomeColonna) {
		boolean trovato=false;
		for (ColumnData col : colData) {
			if(col.getName().equals(nomeColonna)) {
				trovato= true;
				break;
			}
		}
		return trovato;
	}
	
	public boolean getColumnData(String tableName)throws SQLException,IOException{
		boolean status = false;
		colData = new ArrayList<ColumnData>();
		ResultSet rs = metaData.getColumns(catalog, schema, tableName, "%");

		while(rs.next()){

			String colName = rs.getString(4);			
			
			//Duplicati vengono rimossi
			if(!isColumnPresent(colName)){
				int columnSize = rs.getInt(7);
				int columnScale = rs.getInt(9); //numero posizioni dopo la virgola
				String columnDefault = rs.getString(13);
				
				String commento=rs.getString(12);
				
				String colTypeName = rs.getString(6); //Tipo di dati 				
				boolean nullable = rs.getInt(11) == DatabaseMetaData.columnNullable;
				
				int colType ;
				
				if(types_are_strings){
					String colStringType = rs.getString(5);
					
					try{
						colType = Integer.parseInt(colStringType);						
					}catch(NumberFormatException nfe){					
						colType=0;
						nfe.printStackTrace(System.err);
						System.exit(1);
					}
				}else{
					colType = rs.getInt(5);
				}
				
				ColumnData cd = new ColumnData(colName, colType, columnSize, columnScale, columnDefault,commento,colTypeName,nullable,java8);
				
				colData.add(cd);
			}
		}
		rs.close();		
		return status;
	}

	
	private String createGetSetName(String value) {
	    if(javaNames){
			String getSetName = new String();
			StringTokenizer tokenizer = new StringTokenizer(value,"_");
			
			//  each element is set with first letter capitalised
			while(tokenizer.hasMoreTokens()){
				getSetName+=firstUp(tokenizer.nextToken());
			}
			
			return getSetName;
	    }
		return firstUp(value);
	}

	public boolean getTableIndexes(String tableName) throws SQLException{
		boolean status = false;
		Hashtable<String,String> checkIndexes = new Hashtable<String,String>();
		String index = null;
		short indexType = 0;
		indexData = new Vector<String>();
		ResultSet r = metaData.getIndexInfo(catalog, schema, tableName, false, false);
		//filtra in quanto non sempre le chiavi generano un indice di tipo univoco.
		//a volte l'indice generato non è unico, sql gli inserisce una colonna in più
		//Indici generati da constraint primary o da constraint unique potrebbero dare due righe
		//della tabella risultante dal metodo getIndexInfo
		while(r.next()){
						
			indexType = r.getShort(7);			
			index = r.getString(9);			
			
							
			if(indexType != DatabaseMetaData.tableIndexStatistic && checkIndexes.get(index) == null && !isIndexPresent(index)){
				indexData.addElement(index);
				checkIndexes.put(index, index);			
				status = true;
			}
		}
		
		r.close();
		return status;
	}
	
	private boolean isKeyPresent(String nomeChiave) {
		boolean trovato=false;
		for (String chiave : keyData) {
			if(chiave.equals(nomeChiave)) {
				trovato= true;
				break;
			}
		}
		return trovato;
	}
	
	private boolean isIndexPresent(String nomeChiave) {
		boolean trovato=false;
		for (String chiave : indexData) {
			if(chiave.equals(nomeChiave)) {
				trovato= true;
				break;
			}
		}
		return trovato;
	}
	
	public boolean getTableKeys( String tableName ){
		boolean status = false;
		keyData = new Vector<String>();
		ResultSet r;
		try {
			String key = null;
			r = metaData.getPrimaryKeys(catalog, schema, tableName);			
			
			while( r.next() ){
				key = r.getString(4);  //Nome della colonna della chiave
				
				if(!isKeyPresent(key)) {
					System.out.println("key: "+key);
					keyData.add(key);
					status =  true;
				}				
			}
			Collections.reverse(keyData);
			r.close();
		} catch( SQLException e ){
			System.err.println("Error whilst getting keys for " + tableName);
			System.err.println( e );
		}
		return status;
	}	
}
