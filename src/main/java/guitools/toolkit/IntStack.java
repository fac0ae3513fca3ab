/*
 * Growable stack of primitive ints over an array, with top marking the live part; it also allows
 * indexed get, set, insert and remove. Push grows the array by doubling before writing. Clone
 * copies only live elements into a same-sized array. Equals compares sizes and live elements,
 * ignoring capacity.
 */
package guitools.toolkit;

import java.util.EmptyStackException;

public class IntStack implements Cloneable {
    /**
     * Stores elements of the stack. The size of the array
     * always is a power of two.
     */
	int elements[] = new int[8];
    
	/**
     * Index of the top element; -1 when the stack is empty.
     */
    int top = -1;
    
    /**
     * Growing first keeps ++top in range; e.g. with 8 slots and top 7, the array becomes 16 before
     * index 8 is written.
     */
    public final int push(int item) {
        resize(false);
        elements[++top] = item;
        return item;
    }
    
    public final synchronized int pop() {
        if(top == -1)
			throw new EmptyStackException();

        resize(true);
		return top>-1? elements[top--]: elements[0];
    }
	
	/**
	 * Drops the top sreduceSize elements; e.g. at size 3, pop(3) empties the stack and pop(4)
	 * throws.
	 */
	public final synchronized void pop(int sreduceSize) {
		if(sreduceSize > top+1)
			throw new EmptyStackException();

		top -= sreduceSize;

        resize(true);
	}
    
    public final synchronized int peek() {
        if(top == -1) throw new EmptyStackException();
        
        return elements[top];
    }
	
	public final void clear() { top = -1; }
	
    public final boolean empty() {
        return top == -1;
    }
    
    public final int getSize() {
        return top + 1;
    }
    
    /**
     * An index above top throws with a message; a negative index fails on the array access and is
     * rethrown with a "< 0" message.
     */
    public final synchronized int elementAt(int index) {
		if(index > top) {
			throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append(index).append(" >= ").append(top).toString());
		}
        try {
			return elements[index];
		} catch(ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append(index).append(" < 0").toString());
		}
    }

    public final synchronized void setElementAt(int obj, int index) {
		if(index > top) {
			throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append(index).append(" >= ").append(top).toString());
		}
		elements[index] = obj;
    }

    public final synchronized void removeElementAt(int index) {
		if(index > top)
			throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append(index).append(" >= ").append(top).toString());
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException(index);
		// j counts the elements after index; e.g. top 4, index 1 copies slots 2-4 down to 1-3,
		// then the freed last slot is zeroed.
		int j = top - index;
		if(j > 0)
			System.arraycopy(elements, index + 1, elements, index, j);
		top--;
		elements[top + 1] = 0;
		resize(true);
    }

    public final synchronized void insertElementAt(int obj, int index) {
		// index may equal top+1, which appends.
		if(index > top + 1)
			throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append(index).append(" > ").append(top).toString());
		resize(false);
		// Moves top-index+1 elements up one slot; e.g. top 2, index 0 shifts slots 0-2 to 1-3.
		System.arraycopy(elements, index, elements, index + 1, top - index + 1);
		elements[index] = obj;
		top++;
    }
    
    public synchronized Object clone() {
		try { 
	    	IntStack v = (IntStack) super.clone();
	    	v.elements = new int[elements.length];
	    	if(top >= 0) System.arraycopy(elements, 0, v.elements, 0, top + 1);
	    	
	    	return v;
		} catch (CloneNotSupportedException e) { 
	    	throw new InternalError();
		}
    }
    
   public boolean equals(Object obj) {
		boolean res = this == obj;
		
        if(res == false && obj instanceof IntStack) {	
        	if(top == -1 && ((IntStack)obj).top == -1) res = true;
        	else {
		    	res = (top == ((IntStack)obj).top);
				if(res) {
			    	for(int i = top;i >= 0;i--) {
						if(elements[i] != ((IntStack)obj).elements[i]) return false;
			    	}
				}
        	}
       	}
       	
       	return res;
   	}
   	
   	private void resize(boolean shrink) {
   		if(shrink) {	
        	if(top < elements.length/2-1 && elements.length > 8) {
        		int temp[] = new int[elements.length/2];
        		System.arraycopy(elements, 0, temp, 0, elements.length/2);
        	}
        } else {	
        	// Doubles only once the last slot is used, e.g. 8 to 16.
        	if(top == elements.length-1) {
	    		int temp[] = new int[elements.length*2];
	    		System.arraycopy(elements, 0, temp, 0, elements.length);
	    		elements = temp;
			}
        }
   	}
   	
	public String toString() {
		// Lists the live elements, e.g. "size = 2, {5,7}", followed by a newline.
		String res = "size = "+(top+1)+", {";
		
		for(int i = 0;i <= top;i++) {
			res += elements[i]+(i == top?"}":",");
		}
		
		return res + '\n';
	}
}
