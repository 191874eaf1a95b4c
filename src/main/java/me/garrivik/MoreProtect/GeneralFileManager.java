/*
 * Reads and writes line-based text files holding string sets, string lists, string-to-integer
 * maps, string-to-set maps and report records. Writers open a PrintStream with createWriteStream
 * and pass it to a streamData overload, which turns each value into text with getString. Readers
 * open a BufferedReader with createReadStream and hand it to the read method matching the stored
 * shape. The shared delimiters tie both directions together: an entry is written as key=value and
 * a collection as comma-joined items, which readMStringESString splits back apart. No stream is
 * closed here, so the caller owns it.
 */
package me.garrivik.MoreProtect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public abstract class GeneralFileManager {
	
	/**
	 * Both delimiters are public and mutable, and String.split treats them as regular expressions,
	 * so changing one between writing and reading makes the readers cut lines at different points.
	 */
	public static String setDelimiter = ",";
	public static String equalDelimiter = "=";

	
	/**
	 * mkdirs also creates any missing parent directories, and an existing path is left untouched.
	 */
	public static void createDirectory(String fname){
		File main_dirs = new File(fname);
		if (!main_dirs.exists()){
			main_dirs.mkdirs();
		}
	}
	
	/**
	 * When the file cannot be opened, the error is only printed and null is returned, so callers
	 * must check before passing the reader on.
	 */
	public static BufferedReader createReadStream(String filename){
		
		BufferedReader din = null;
		
		try {
			FileInputStream fin = new FileInputStream(filename);
			din = new BufferedReader(new InputStreamReader(fin));
		} catch (IOException e) {
			System.out.println("Error while creating read stream for " + filename);

		}
    
		return din;	
	}
	
	/**
	 * FileOutputStream replaces an existing file's contents, and as with createReadStream a
	 * failure prints a message and yields null.
	 */
	public static PrintStream createWriteStream(String filename){
		
		PrintStream ps = null;
		try {  
			FileOutputStream fout = new FileOutputStream(filename);
			ps = new PrintStream(fout);
        } catch ( IOException e ) {
        	System.out.println("Error while creating write stream for " + filename);
        }
		
		return ps;
	}
	
	/**
	 * Writes one key=value line per map entry through getString's Entry branch, so a map holding
	 * "a" to 5 produces the line a=5.
	 */
	public static void streamData(PrintStream stream, Map<String, ? extends Object> data){
        @SuppressWarnings("unchecked")
		Iterator i = data.entrySet().iterator();
        while (i.hasNext()) {
        	Object entryObject = i.next();
        	if (entryObject instanceof Entry<?,?>) {
        		Entry<?,?> entry = (Entry<?,?>) entryObject;
        		stream.println(getString(entry));
        	}
        }
        
        
	}
	
	public static void streamData(PrintStream stream, Exportable data){
       stream.println(data.export());
        
        
	}
	
	/**
	 * Puts each element on its own line, unlike getString's Iterable branch, which joins elements
	 * on one line.
	 */
	public static void streamData(PrintStream stream, Iterable<?> data){
		Iterator<?> i = data.iterator();
		
	    while (i.hasNext()) {
	    	stream.println(getString(i.next()));
      }
		
	}
	
	/**
	 * Types are tested in the order String, Integer, Exportable, Entry, Iterable, and anything
	 * else, including null, becomes an empty string. Nested values recurse, so an entry "a" to the
	 * list [x, y] becomes a=x,y and an empty list becomes an empty string.
	 */
	public static String getString(Object object){
		
		if (object instanceof String) {return (String) object;}
		else if (object instanceof Integer) {return Integer.toString((Integer) object);}
		else if (object instanceof Exportable) {return ((Exportable) object).export();}
		else if (object instanceof Entry<?,?>) {
			return getString(((Entry<?,?>)object).getKey()) + equalDelimiter + getString(((Entry<?,?>)object).getValue());
		}
		else if (object instanceof Iterable<?>) {
			boolean first = true;
			Iterator<?> i = ((Iterable<?>)object).iterator();
		    String line = "";
		    while (i.hasNext()) {
            	if (first) {
            		first = false;
            	}
            	else {
            		// readMStringESString splits these lists back apart at setDelimiter.
            		line += setDelimiter;
            	}
            	line += getString(i.next());
            }
	    
            return line;
		}
		else {return "";}
	}
	
	/**
	 * Skips empty lines and lines without "=". A key that appears on several lines keeps only the
	 * set from its last line, because put overwrites.
	 */
	public static HashMap<String, HashSet<String>> readMStringESString(BufferedReader stream){
        HashMap<String, HashSet<String>> result = new HashMap<String, HashSet<String>>();
        
        try{
	        String line = stream.readLine();
	        
	        while (line != null) {
	        	if (line != "" && ! line.isEmpty()) {
	        		if (line.indexOf(equalDelimiter)!= -1) {
	        			// Only the text before the first "=" and between the first and second "="
	        			// is kept, so "a=x,y" maps "a" to {x,y} and "a=" to {}.
	        			String[] s = line.split(equalDelimiter);
	        			String[] ss = s.length > 1 ? s[1].split(setDelimiter) : new String[0];
	        			HashSet<String> set = new HashSet<String>();
	        			for (int i = 0; i< ss.length; i++) {set.add(ss[i]);}
	        			result.put(s[0], set);
	        		}
	        	}
	        	try {line = stream.readLine();} catch (IOException e) {	System.out.println("IOException while reading a line"); e.printStackTrace();}
	        }
	        
        } 
		catch (IOException e) {System.out.println("IOException while reading a stream"); e.printStackTrace();}

        return result;
	}
	  
 	/**
 	 * Uses the same line rules as readMStringESString, but the text after "=" must parse as an
 	 * int; "a=7" maps "a" to 7, and a NumberFormatException from parseInt is not caught here.
 	 */
 	public static HashMap<String, Integer> readMStringEInteger(BufferedReader stream){

        HashMap<String, Integer> result = new HashMap<String, Integer>();
        
        try{
	        String line = stream.readLine();

	        while (line != null) {
	        	if (line != "" && ! line.isEmpty()) {
	        		if (line.indexOf(equalDelimiter)!= -1) {
	        			String[] s = line.split(equalDelimiter);
	        			
	        			result.put(s[0], Integer.parseInt(s[1]));
	        		}
	        	}
	        	
	        	try {line = stream.readLine();} catch (IOException e) {System.out.println("IOException while reading a line"); e.printStackTrace();}
	        }
	        
        }
        catch (IOException e) {System.out.println("IOException while reading a stream"); e.printStackTrace();}

        return result;
	}




 	/**
 	 * Each non-empty line becomes one element, so duplicate lines collapse and file order is lost.
 	 */
 	public static HashSet<String> readSString(BufferedReader stream){

        HashSet<String> result = new HashSet<String>();
        
        try{
	        String line = stream.readLine();
	        
	        while (line != null) {
	        	if (line != "" && ! line.isEmpty() ) {result.add(line);}
	        	try {line = stream.readLine();} catch (IOException e) {System.out.println("IOException while reading a line"); e.printStackTrace();}
	        }
        } 
		catch (IOException e) {System.out.println("IOException while reading a stream"); e.printStackTrace();}

        return result;
	}
 	
 	/**
 	 * Works like readSString but keeps file order and duplicate lines.
 	 */
 	public static ArrayList<String> readLString(BufferedReader stream){

        ArrayList<String> result = new ArrayList<String>();
        
        try{
	        String line = stream.readLine();
	        
	        while (line != null) {
	        	if (line != "" && ! line.isEmpty() ) {result.add(line);}
	        	try {line = stream.readLine();} catch (IOException e) {System.out.println("IOException while reading a line"); e.printStackTrace();}
	        }
        } 
		catch (IOException e) {System.out.println("IOException while reading a stream"); e.printStackTrace();}

        return result;
	}
 	
 	/**
 	 * Hands each non-empty line whole to the GriefReport constructor, which does the parsing.
 	 */
 	public static ArrayList<GriefReport> readLMartijnsReport(BufferedReader stream){

        ArrayList<GriefReport> result = new ArrayList<GriefReport>();
        
        try{
	        String line = stream.readLine();
	        
	        while (line != null) {
	        	if (line != "" && ! line.isEmpty() ) {result.add(new GriefReport(line));}
	        	try {line = stream.readLine();} catch (IOException e) {System.out.println("IOException while reading a line"); e.printStackTrace();}
	        }
        } 
		catch (IOException e) {System.out.println("IOException while reading a stream"); e.printStackTrace();}

        return result;
	}

		
}
