    /** Implementation of QuickSort for sorting int, String and MethodRecord
  arrays in ascending order.
  */
  public class QSortAlgorithm {

	static void QuickSort(int strs[], int start, int end)
{
	int i = start, j = end;
	int tmp;
	if (end > start) {
		// Middle element as pivot; i and j cross, then each side of the crossing is sorted
		// recursively.
		int holding = strs[(start+end)/2];
		
		while (i <= j) {
			while ((i < end) && (strs[i] < holding)) i++;
			while ((j > start) && (strs[j] > holding)) j--;
			// Equal elements are swapped too, which keeps the split balanced when many values are
			// equal.
			if (i <= j) {
				tmp = strs[i];

				strs[i] = strs[j];
				strs[j] = tmp;
				i++; j--;
			}
		}
		if (start < j) QuickSort(strs, start, j);
		if (i < end) QuickSort(strs, i, end);
	}
}

/**
  Takes an integer array and sorts it. The sort is done <i>in situ</i>. 
*/
public static void Sort(int strs[]) {
		// An empty array gives end -1, which the end > start test leaves untouched.
		QuickSort(strs, 0,(strs.length -1));
}


static void QuickSort(String strs[], int start, int end)
{
	int i = start, j = end;
	if (end > start) {
		String holding = strs[(start+end)/2];
		
		while (i <= j) {
			while ((i < end) && (strs[i].compareTo(holding)< 0)) i++;
			while ((j > start) && (strs[j].compareTo(holding)> 0)) j--;
			if (i <= j) {
				String tmp = strs[i];
				strs[i] = strs[j];
				strs[j] = tmp;
				i++; j--;
			}
		}
		if (start < j) QuickSort(strs, start, j);
		if (i < end) QuickSort(strs, i, end);
	}
}

/**
  Takes an <code>String</code> array and sorts it alphabetically. The 
sort is done <i>in situ</i>. 
*/
public static void Sort(String strs[]) {
		QuickSort(strs, 0,(strs.length -1));
}

static void QuickSort(MethodRecord strs[], int start, int end) {
	int i = start, j = end;
	if (end > start) {
		MethodRecord holding = strs[(start+end)/2];
		
		while (i <= j) {
			while ((i < end) && (strs[i].methodName().compareTo(holding.methodName())< 0)) i++;
			while ((j > start) && (strs[j].methodName().compareTo(holding.methodName())> 0)) j--;
			if (i <= j) {
				MethodRecord tmp = strs[i];
				strs[i] = strs[j];
				strs[j] = tmp;
				i++; j--;
			}
		}
		if (start < j) QuickSort(strs, start, j);
		if (i < end) QuickSort(strs, i, end);
	}
}

/**
  Takes an <code>MethodRecord</code> array and sorts it in ascending 
alphabetical order of their <code>methodName</code>s. The 
sort is done <i>in situ</i>. 
*/
public static void Sort(MethodRecord strs[]) {
	QuickSort(strs, 0,(strs.length -1));
}

/**
  Takes an <code>MethodRecord</code> array and sorts it in ascending 
order of their <code>startRow</code>s. The 
sort is done <i>in situ</i>. 
*/
public static void SortCardinal(MethodRecord strs[]) {
	QuickSortCardinal(strs, 0,(strs.length -1));
}

/**
  Does the work.
*/
static void QuickSortCardinal(MethodRecord strs[], int start, int end) {
	int i = start, j = end;
	if (end > start) {
		MethodRecord holding = strs[(start+end)/2];
		
		while (i <= j) {
			while ((i < end) && (strs[i].startRow() < holding.startRow())) i++;
			while ((j > start) && (strs[j].startRow() > holding.startRow())) j--;
			if (i <= j) {
				MethodRecord tmp = strs[i];
				strs[i] = strs[j];
				strs[j] = tmp;
				i++; j--;
			}
		}
		if (start < j) QuickSortCardinal(strs, start, j);
		if (i < end) QuickSortCardinal(strs, i, end);
	}
}

}
