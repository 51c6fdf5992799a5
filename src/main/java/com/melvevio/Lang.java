/*
 * Loads a CSV table of texts and returns the text for a numeric id in the language chosen by
 * setLang. The first row is skipped as a header, every other row becomes an Entry, and get scans
 * the entries in order.
 */
package com.melvevio;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class Lang {
	public static final int EN = 0;
	public static final int ID = 1;
	public static final int MY = 2;
	
	private int selectedLang = EN;
	private Array<Entry> entries;
	
	/**
	 * class untuk pendukung bahasa. menyimpan bahasa Inggris, Indonesia, Melayu
	 * @param csv file csv
	 */
	public Lang(FileHandle csv){
		String arr[] = csv.readString().split("\n");
		
		entries = new Array<Entry>();
		
		// Starts at 1 so the header row is never parsed as an entry.
		for(int i=1;i<arr.length;i++){
			entries.add(new Entry(arr[i]));
		}
	}
	
	/**
	 * set bahasa
	 * @param lang
	 */
	public void setLang(int lang){
		selectedLang = lang;
	}
	
	/**
	 * get bahasa sedang terpilih
	 * @return
	 */
	public int getLang(){
		return selectedLang;
	}
	
	
	/**
	 * get text dari id
	 * @param id
	 * @return
	 */
	public String get(int id){
		Entry theEntry = null;
		
		for(Entry e : entries){
			if (e.id == id){
				theEntry = e;
				break;
			}
		}
		
		// An unknown id gives null, and so does a selected language other than EN, ID or MY.
		if (theEntry == null) return null;
		
		if (selectedLang == EN){
			return theEntry.textEN;
		}else if (selectedLang == ID){
			return theEntry.textID;
		}else if (selectedLang == MY){
			return theEntry.textMY;
		}else{
			return null;
		}
		
	}
	
	private static class Entry{
		public int id;
		public String textEN = "";
		public String textID = "";
		public String textMY = "";
		
		public Entry(String csv){
			// Each row needs at least an id and an English text, or parsing throws; later columns
			// fall back to "", so "5,Play" leaves textID and textMY empty.
			String[] arr = csv.split(",");
			
			id = Integer.parseInt(arr[0]);
			textEN = arr[1];
			
			if (arr.length >= 3) textID = arr[2];
			
			if (arr.length >= 4) textMY = arr[3];
		}
	}
}
