/*
 * Turns editor text into typed values by looking up a parser keyed on the exact requested Class
 * and delegating to it. Wrapper and primitive types share one parser, and String and Object share
 * one that returns the text as is. parseValue is the entry point: it fails with
 * IllegalArgumentException when no parser is registered, and it turns a NumberFormatException into
 * a VetoException. Empty or null text gives zero for numbers, FALSE for booleans and null for
 * dates. Dates use the shared ddMMyy format, which StringValueEditor also uses to display dates,
 * so a shown date parses back.
 */
package za.co.obranor.gui.editor;

import java.io.File;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import za.co.obranor.gui.util.DateUtils;
import za.co.obranor.gui.util.VetoException;

public class SimpleValueParser implements ValueParser {
	private static SimpleValueParser instance;
	
	/**
	 * Creates the shared instance on first call and returns that same object afterwards, so
	 * parsers registered on it are seen by every editor that uses getInstance.
	 */
	public static SimpleValueParser getInstance() {
		if (instance == null) {
			instance = new SimpleValueParser();
		}
		return instance;
	}

	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyy");
	static {
		// Non-lenient parsing rejects out-of-range fields, so "320124" fails instead of rolling
		// over into the next month.
		DATE_FORMAT.setLenient(false);
	}
	/**
	 * Maps a Class to its ValueParser; lookups match the exact class only, so a subclass of a
	 * registered type finds nothing.
	 */
	private HashMap tab;
	
	public SimpleValueParser(){
		tab=new HashMap(17);
		Object value;
		
		value=new SimpleValueParser.ByteParser();
		putBoth(Byte.class,byte.class,value);
		
		value=new SimpleValueParser.ShortParser();
		putBoth(Short.class,short.class,value);
	
		value=new SimpleValueParser.IntegerParser();
		putBoth(Integer.class,int.class,value);
	
		value=new SimpleValueParser.LongParser();
		putBoth(Long.class,long.class,value);
	
		value=new SimpleValueParser.BooleanParser();
		putBoth(Boolean.class,boolean.class,value);
	
		value=new SimpleValueParser.FloatParser();
		putBoth(Float.class,float.class,value);
	
		value=new SimpleValueParser.DoubleParser();
		putBoth(Double.class,double.class,value);
	
		tab.put(Date.class,new DateParser());
		// java.sql dates read the same text and are returned as the column's own type.
		value=new SimpleValueParser.SqlDateParser();
		putBoth(java.sql.Date.class,Timestamp.class,value);
		

		// One StringParser serves both String and Object, so a column typed as Object receives the
		// raw text.
		SimpleValueParser.StringParser sp=new SimpleValueParser.StringParser();
		tab.put(String.class,sp);
		tab.put(Object.class,sp);
		
		tab.put(File.class,new FileParser());
		
	}
	
	private void putBoth(Object key, Object key2, Object value){
		tab.put(key,value);
		tab.put(key2,value);
	}
	
	public SimpleValueParser(SimpleValueParser other){
		// The clone copies the map but shares its parser objects, so registrations on the copy
		// leave the original untouched.
		tab=(HashMap)other.tab.clone();
	}
	
	/**
	 * Replaces any existing entry, built-ins included; a primitive and its wrapper are separate
	 * keys and need one call each.
	 */
	public void registerValueParser(Class type, ValueParser parser){
		tab.put(type,parser);
	}
	
	public ValueParser getValueParserForType(Class type){
		return (ValueParser)tab.get(type);
	}
	
	public Object parseValue(Class type, String text) throws Exception {
		ValueParser p=getValueParserForType(type);
		if(p==null){
			throw new IllegalArgumentException("No parser for "+type.getName());
		}
		try{
			return p.parseValue(type,text);
		}catch(NumberFormatException e){
			throw new VetoException("Invalid number: "+e.getMessage());
		}
	}

	//
	// PUBLIC NESTED TYPES
	//
	
	public static class ByteParser implements ValueParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			if (text == null || text.length() == 0)
				return new Byte((byte)0);
			return new Byte(text);
		}
	}
	
	public static class ShortParser implements ValueParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			if (text == null || text.length() == 0)
				return new Short((short)0);
			return new Short(text);
		}
	}
	
	public static class IntegerParser implements ValueParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			if (text == null || text.length() == 0)
				return new Integer(0);
			return new Integer(text);
		}
	}
	
	public static class LongParser implements ValueParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			if (text == null || text.length() == 0)
				return new Long(0);
			return new Long(text);
		}
	}
	
	public static class BooleanParser implements ValueParser {
		
		private static final Boolean TRUE = new Boolean(true);
		private static final Boolean FALSE = new Boolean(false);
		
		public Object parseValue(Class type, String text) throws Exception {
			if (text == null || text.length() == 0)
				return FALSE;
			
			// Matches "true" or "y" in any case, and "1"; anything else, such as "yes" or "0",
			// gives FALSE, and no input throws.
			if (text.equalsIgnoreCase("true") || text.equals("1")
				|| text.equalsIgnoreCase("Y"))
				return TRUE;
			return FALSE;
		}
	}
	
	public static class FloatParser implements ValueParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			if (text == null || text.length() == 0)
				return new Float(0);
			return new Float(text);
		}
	}
	
	public static class DoubleParser implements ValueParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			if (text == null || text.length() == 0)
				return new Double(0);
			return new Double(text);
		}
	}
	
	public static class StringParser implements ValueParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			return text;
		}
	}
	
	public static class FileParser implements ValueParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			return new File(text);
		}
	}
	
	public static class DateParser implements ValueParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			if (text == null || text.length() == 0)
				return null;
			
			// Single-letter shortcuts pass the current calendar to DateUtils; any other single
			// letter falls through to the pattern parse and fails there.
			if (text.length() == 1) {
				if (text.equals("t"))
					return DateUtils.startOfDay(Calendar.getInstance());
				else if (text.equals("w"))
					return DateUtils.startOfWeek(Calendar.getInstance());
				else if (text.equals("k"))
					return DateUtils.endOfWeek(Calendar.getInstance());
				else if (text.equals("m"))
					return DateUtils.startOfMonth(Calendar.getInstance());
				else if (text.equals("h"))
					return DateUtils.endOfMonth(Calendar.getInstance());
				else if (text.equals("y"))
					return DateUtils.startOfYear(Calendar.getInstance());
				else if (text.equals("r"))
					return DateUtils.endOfYear(Calendar.getInstance());
			}
			try {
				return DATE_FORMAT.parse(text);
			} catch (ParseException e) {
				throw new VetoException("Invalid date '" + text
				+ "' (please use DDMMYYYY or DDMMYY format)");
			}
		}
	}
	
	public static class SqlDateParser extends DateParser {
		
		public Object parseValue(Class type, String text) throws Exception {
			// Reuses the shortcut and pattern parsing, then converts the result; the requested
			// type picks Timestamp or java.sql.Date, and empty text stays null.
			Date d = (Date) super.parseValue(type, text);
			if (d == null)
				return null;
			if (type == Timestamp.class)
				return new Timestamp(d.getTime());
			return new java.sql.Date(d.getTime());
		}
	}
}
