package com.mirevo.dataservice.relational.localrelation.index.page;

import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;

/**
 * A RowIDChain is used to store a chain pointer to several different position.
 */
public class RowIDChain{
	
	int value;
	RowIDChain next;
	
	/**
	 * constructure to init a pointer
	 * @param value int
	 */
	public RowIDChain(int value){
		this.value = value;
		next = null;
	}
	
	/**
	 * builds a chain from all values of the list
	 * @param list IntArrayList
	 */
	public RowIDChain(IntArrayList list){
		// The list must hold at least one value, or get(0) fails.
		this.value = list.get(0);
		next = null;
		RowIDChain head = null;
		// Appends values 1..n-1 in order; for list [4,7,9] the chain is 4:7:9.
		for(int i=1; i<list.size(); i++){
			RowIDChain chain = new RowIDChain(list.get(i));
			if(i == 1){
				head = chain;
				next = head;
			}else{
				head.next = chain;
			}
			head = chain;
		}
	}
	
	/**
	 * Replaces the rest of the chain, not appends to it.
	 */
	public void addPointer(Object node){
		this.next = (RowIDChain)node;
	}
	
	public int getValue(){
		return this.value;
	}
	
	public RowIDChain getNext(){
		return this.next;
	}
	
	public void setNext(RowIDChain another){
		this.next = another;
	}
	
	//sum of all values in the chain
	public int hashCode(){
		int sum = this.value;
		RowIDChain temp = next;
		while(temp!=null){
			sum += temp.getValue();
			temp = temp.getNext();
		}
		return sum;
	}
	
	public String toString(){
		String text = String.valueOf(this.value);
		RowIDChain temp = next;
		while(temp != null){
			text += ":" +String.valueOf(temp.value);
			temp = temp.next;
		}
		return text;
	}

	/**
	 * Equal only when both chains hold the same values in the same order and the same length.
	 */
	public boolean equals(Object v){
		if(v == null || !(v instanceof RowIDChain)){
			return false;
		}
		RowIDChain chain = (RowIDChain)v;
		RowIDChain me = this;
		while(me != null &&
			  chain != null &&
			  me.value == chain.value){
			me = me.next;
			chain = chain.next;
		}
		if(me == null && chain == null){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Counts this node too, so it is never below 1.
	 */
	public int size(){
		int s = 1;
		RowIDChain temp = next;
		while(temp != null){
			s++;
			temp = temp.getNext();
		}
		return s;
	}
	
}
