/*
 * Tracks a named index range together with a "last" range that extend can grow one step at a time,
 * so adjacent ranges with the same name can merge.
 */
package jet.export.excel.chart;

class RowColRange{
		private int startIndex;
		private int endIndex;
		private int lastStart;
		private int lastEnd;
		private String name;

		RowColRange(String name,int start,int end){
			startIndex = start;
			lastStart = startIndex;
			endIndex = end;
			lastEnd = endIndex;
			this.name = name;
		}
		String getName(){
			return name;
		}
		/**
		 * Example: after creating ("X", 2, 4), extend("x", 2, 5) sets lastEnd to 5, while
		 * extend("x", 2, 7) fails. If lastStart has not moved, only the end may advance by one.
		 * Otherwise, with the end fixed, lastStart may advance by one.
		 */
		boolean extend(String name,int start , int end){
			if(isEmpty()) return false;
			if(!this.name.equalsIgnoreCase(name)) return false;
			if(startIndex==lastStart&&startIndex==start){
				if(end-1 == lastEnd){
					lastEnd = end;
				}else return false;
			}else if(endIndex == lastEnd&&endIndex==end){
				if(start - 1== lastStart){
					lastStart = start;
				}else return false;
			}else return false;
			return true;
		}
		boolean isEmpty(){
			return name == null;
		}
		int getStartIndex(){
			return startIndex;
		}
		int getEndIndex(){
			return this.endIndex;
		}
		int getLastStart(){
			return lastStart;
		}
		int getLastEnd(){
			return lastEnd;
		}
	}
