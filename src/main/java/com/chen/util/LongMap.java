/*
 * Hash map from primitive long keys to values, using chained buckets in a power-of-two table that
 * put allocates lazily. Until the first resize, threshold holds the requested table size;
 * afterwards it holds the entry count that triggers doubling. put appends new keys at the chain
 * tail, resize rehashes every node, and reMoveAll drops the entries a Checker selects. Long chains
 * are only logged, never restructured.
 */
package com.chen.util;

public class LongMap<V> {
	private static final String TAG = "LongMap";

	static final int DEFAULT_INITIAL_CAPACITY = 1 << 4; 
	static final int MAXIMUM_CAPACITY = 1 << 30;
	static final float DEFAULT_LOAD_FACTOR = 0.75f;
	static final int TREEIFY_THRESHOLD = 8;
	static final int MIN_TREEIFY_CAPACITY = 64;
	private LongNode<V>[] table;
	private int size = 0;
	int threshold;
	final float loadFactor;
	
	public LongMap(int initialCapacity, float loadFactor) {

		if (initialCapacity > MAXIMUM_CAPACITY)
			initialCapacity = MAXIMUM_CAPACITY;
		this.loadFactor = loadFactor;
		// tableSizeFor rounds the request up to a power of two; zero or negative requests give 1.
		this.threshold = tableSizeFor(initialCapacity);
	}
	
	public LongMap(int initialCapacity) {
	     this(initialCapacity, DEFAULT_LOAD_FACTOR);
	}
	
	static final int tableSizeFor(int cap) {
        // Smearing the top set bit of cap-1 into all lower bits yields all ones below it: 10 gives
        // 9, then 15, returned as 16, while 16 stays 16.
        int n = cap - 1;
        n |= n >>> 1;
        n |= n >>> 2;
        n |= n >>> 4;
        n |= n >>> 8;
        n |= n >>> 16;
        return (n < 0) ? 1 : (n >= MAXIMUM_CAPACITY) ? MAXIMUM_CAPACITY : n + 1;
	
	}	
	
    public V get(long key) {
        LongNode<V> e;
        return (e = getNode(key)) == null ? null : e.value;
    }
	
    final LongNode<V> getNode( long key) {
        LongNode<V>[] tab; LongNode<V> first, e; int n; 
        if ((tab = table) != null && (n = tab.length) > 0 &&
            (first = tab[(n - 1) & hash(key)]) != null) {
            if (first.getKey() == key)// always check first node
                return first;
            if ((e = first.next) != null) {
            	while(e != null){
            		if(e.getKey() == key)
            			return e;
            		else
            			e = e.next;
            	}
            }
        }
        return null;
    }
    
	public V put(long key, V value) {
		V oldV = null;
		LongNode<V>[] tab = table;
		int n;
		if (tab == null || (n = tab.length) == 0) {
			tab = resize();
			n = tab.length;
		}
		int i = (n - 1) & hash(key);
		LongNode<V> p = tab[i];
		if (p == null) {
			tab[i] = new LongNode<V>(key, value, null);
		} else {
			 LongNode<V> e;
			 if (p.key == key) {
				 e = p;
			 }
			 else {
				 int binCount = 0;
				 do {
	                    if ((e = p.next) == null) {
	                        p.next = new LongNode<V>(key, value, null);
	                        // Only logs once the chain grows past the threshold length; the bucket
	                        // stays a plain linked list.
	                        if (binCount >= TREEIFY_THRESHOLD - 1)
	                            Log.d(TAG, "treeifyBin");
	                        break;
	                    }
	                    if (e.key == key)
	                        break;
	                    p = e;
	                    ++binCount;
				 } while(true);		       
			 }
	            // An existing key returns its old value early, so size and threshold stay
	            // unchanged; only a new key reaches the size check below and returns null.
	            if (e != null) { // existing mapping for key
	                oldV = e.value;
	                e.value = value;
	                return oldV;
	            }
		
			
		}
		if (++size > threshold)
			resize();

		return oldV;	
	}	
	
	private  int hash(long key){
		int h;
		// Folds the high 32 bits into the low ones, then the upper 16 into the lower 16, since
		// only low bits choose the bucket; keys 1 and 1L<<32 both hash to 1.
		return  (h = (int)(key>>>32 ^ key)) ^ h>>>16; 
	}
	
	
	private LongNode<V>[] resize() {
		LongNode<V>[] oldTab = table;
		int oldCap = (oldTab == null) ? 0 : oldTab.length;
		int oldThr = threshold;
		int newCap, newThr = 0;
	    if (oldCap > 0) {
	        if (oldCap >= MAXIMUM_CAPACITY) {
	            threshold = Integer.MAX_VALUE;
	            return oldTab;
	        }
	        else if ((newCap = oldCap << 1) < MAXIMUM_CAPACITY &&
	                 oldCap >= DEFAULT_INITIAL_CAPACITY)
	            newThr = oldThr << 1; // double threshold
	    }
	    else if (oldThr > 0) // initial capacity was placed in threshold
	        newCap = oldThr;
	    else {               // zero initial threshold signifies using defaults
	        newCap = DEFAULT_INITIAL_CAPACITY;
	        // 12 is the default capacity 16 times the default load factor 0.75; the other paths
	        // derive the threshold below from loadFactor, e.g. capacity 10 gives newCap 16 and
	        // threshold 12.
	        newThr = 12;
	    }
	    if (newThr == 0) {
	        float ft = (float)newCap * loadFactor;
	        newThr = (newCap < MAXIMUM_CAPACITY && ft < (float)MAXIMUM_CAPACITY ?
	                  (int)ft : Integer.MAX_VALUE);
	    }
	    threshold = newThr;
	    @SuppressWarnings("unchecked")
	    LongNode<V>[] newTab = (LongNode<V>[])new LongNode[newCap];
	    table = newTab;
	    if (oldTab != null) {
	        for (int j = 0; j < oldCap; ++j) {
	        	LongNode<V> e;
	            if ((e = oldTab[j]) != null) {
	                oldTab[j] = null;
	                	do {
	            			// Each node is re-indexed and pushed onto the head of its new bucket,
	            			// so chain order is not kept across a resize.
	            			int off = (newCap - 1) & hash(e.key);
	            			LongNode<V> next = e.next;
	            			e.next = newTab[off];
	            			newTab[off] = e;
	            			e = next;
	                	} while(e != null);

	            }
	        }
	    }
	    return newTab;
		
	}
	
	public int Size(){
		return size;
	}
	
	public void reMoveAll(Checker<V> checker){
		LongNode<V>[] tab = table;
		if(tab != null){
			int len = tab.length;
			if(len > 0){
				for(int i = 0; i < len; ++i){
					LongNode<V> entry = tab[i];
					if(entry != null){
						// Strips matching nodes from the front of the chain first, so the bucket
						// head can then be reset to the first kept node, or to null.
						while(true){
							if(checker.check(entry.key, entry.value)){
								--size;
								entry = entry.next;
								if(entry == null)
									break;
							} else{
								break;
							}
						}
						// unlink the removed leading nodes from the bucket
						tab[i] = entry;
						if(entry == null)
							continue;
						
						// p is always a kept node, so a matching successor is spliced out and p
						// stays put to test the new successor; the checker runs once per node.
						LongNode<V> p = entry;
						while(true){					
							LongNode<V> e = p.next;			
							if(e == null)
								break;
							if(checker.check(e.key, e.value)){
								p.next = e.next;
								--size;
							} else{
								p = e;
							}
						}
					}
				}
			}
		}
	}
	
}
