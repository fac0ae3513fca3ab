/*
 * A fixed-size ring cache that maps string keys to Date values. put writes into the next slot and
 * wraps to slot 0 once all slots are used, so the oldest entries are overwritten first. getValue
 * scans the filled slots in index order and returns the first key that matches, or null if none
 * does.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import java.util.Date;

public class DateCache {
	private int capacity = 100;
	private Date[] dates;    // cached Date values
    private String[] keys;   // keys of the cached values
	private int writeIndex = 0;
	private int count = 0;
	
	DateCache(){
		dates = new Date[capacity];
		keys = new String[capacity];
	}
	
	DateCache(int capacity){
		this.capacity = capacity;
		dates = new Date[capacity];
		keys = new String[capacity];
	}
	
  // input Date and key
	public void put(String key, Object date){
		check();
		this.keys[writeIndex] = key;
		this.dates[writeIndex] = (Date) date;
		writeIndex++;
		count++;
	}
	
	private void check(){
		// Wrap is checked before writing, e.g. capacity 100: the 101st put resets writeIndex to 0
		// and overwrites slot 0, while size() stays capped at 100.
		if(writeIndex == capacity){
			count = capacity;
			writeIndex = 0;
		}
	}
	
	public int size(){
		int size = capacity;
		if (count < capacity){
			size = count;
		}	
		return size;
	}

  // input key then back Date
	public Date getValue(String key){
		for(int i=0; i < this.size(); i++){
			if(key.equals(keys[i])){
				return dates[i];
			}
		}
		return null;
	}
}
