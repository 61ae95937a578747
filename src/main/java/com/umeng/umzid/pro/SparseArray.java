/*
 * Maps int keys to objects with two parallel arrays kept sorted by key, so lookups are binary
 * searches. Deletion only marks a slot with the DELETED sentinel and sets needsCompaction, and
 * compact() later squeezes those slots out. The index-based accessors size, keyAt, valueAt and
 * indexOfKey compact first so their indices count only live entries, while get, delete and put
 * search the uncompacted arrays directly and skip or reuse sentinel slots.
 */
package com.umeng.umzid.pro;

public class SparseArray<E> implements Cloneable
{
  private int[] keys;
  private Object[] values;
  private int size;
  private boolean needsCompaction;
  /**
   * Compared by identity, so a deleted slot stays distinct from a slot holding a stored null.
   */
  private static final Object DELETED = new Object();

  public SparseArray(int capacity) {
    this.size = 0;
    // A zero capacity starts on the shared empty arrays, and the first put or append grows them.
    this.needsCompaction = false; if (capacity == 0) {
      this.keys = ArrayUtils.EMPTY_INTS;
      this.values = ArrayUtils.EMPTY_OBJECTS;
    } else {
      capacity = ArrayUtils.idealIntArraySize(capacity);
      this.keys = new int[capacity];
      this.values = new Object[capacity];
    }
  }

  public SparseArray() {
    this(10);
  }

  @SuppressWarnings({"unchecked"})
  @Override
  public SparseArray<E> clone()
  {
    try {
      SparseArray clone = (SparseArray)super.clone();
      // The key and value arrays are copied so the two maps can change independently, but the
      // stored values themselves are shared.
      clone.keys = this.keys.clone();
      clone.values = this.values.clone();
      return clone;
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      throw new AssertionError(localCloneNotSupportedException);
    }
  }

  public E get(int key) {
    return getOrDefault(key, null);
  }

  public void delete(int key) {
    int i = ArrayUtils.binarySearch(this.keys, this.size, key);
    // Only a live slot is marked; size and key order stay untouched until compaction.
    if ((i >= 0) && 
      (this.values[i] != DELETED)) {
      this.values[i] = DELETED;
      this.needsCompaction = true;
    }
  }

  /**
   * Slides live entries down over sentinel slots, keeping key order, and nulls the vacated value
   * slots; keys [1,2,3] with 2 deleted become [1,3] with size 2.
   */
  private void compact() {
    int n = this.size;
    int[] keys = this.keys;
    Object[] values = this.values;

    int o = 0;
    for (int i = 0; i < n; i++) {
      Object val = values[i];

      if (val != DELETED) {
        if (i != o) {
          keys[o] = keys[i];
          values[o] = val;
          values[i] = null;
        }

        o++;
      }
    }

    this.needsCompaction = false;
    this.size = o;
  }

  public void put(int key, E value) {
    int i = ArrayUtils.binarySearch(this.keys, this.size, key);

    if (i >= 0) {
      this.values[i] = value;
    } else {
      // Bitwise NOT turns a miss result into the insertion index, so -3 becomes 2.
      i ^= 0xFFFFFFFF;

      // A deleted slot at the insertion point can take the key without shifting, because the key
      // still lies between its neighbours.
      if ((i < this.size) && (this.values[i] == DELETED)) {
        this.keys[i] = key;
        this.values[i] = value;
        return;
      }

      // Compacting is done only when the arrays are full, avoiding a grow; since entries move, the
      // insertion index is searched again.
      if ((this.needsCompaction) && (this.size >= this.keys.length)) {
        compact();

        i = ArrayUtils.binarySearch(this.keys, this.size, key);

        i ^= -1;
      }

      if (this.size >= this.keys.length) {
        int n = ArrayUtils.idealIntArraySize(this.size + 1);

        int[] nkeys = new int[n];
        Object[] nvalues = new Object[n];

        System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
        System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

        this.keys = nkeys;
        this.values = nvalues;
      }

      // Shifts the tail right by one to open slot i, unless inserting at the end.
      if (this.size - i != 0) {
        System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
        System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
      }

      this.keys[i] = key;
      this.values[i] = value;
      this.size += 1;
    }
  }

  public int size()
  {
    // Compacting first makes the count exclude deleted slots.
    if (this.needsCompaction) {
      compact();
    }
    return this.size;
  }

  public int keyAt(int index)
  {
    if (this.needsCompaction) {
      compact();
    }

    // The index counts live entries only, so it must be below size().
    return this.keys[index];
  }

  public E valueAt(int index) {
    if (this.needsCompaction) {
      compact();
    }

    return (E) this.values[index];
  }

  public int indexOfKey(int key)
  {
    if (this.needsCompaction) {
      compact();
    }

    return ArrayUtils.binarySearch(this.keys, this.size, key);
  }

  public void clear()
  {
    int n = this.size;
    Object[] values = this.values;

    // Stored values are nulled so the arrays stop referencing them; the keys are left behind but
    // hidden by size 0.
    for (int i = 0; i < n; i++) {
      values[i] = null;
    }

    this.size = 0;
    this.needsCompaction = false;
  }

  public void append(int key, E value)
  {
    // Keys at or below the last key go through put to keep the order; larger keys are appended
    // without a search.
    if ((this.size != 0) && (key <= this.keys[(this.size - 1)])) {
      put(key, value);
      return;
    }

    if ((this.needsCompaction) && (this.size >= this.keys.length)) {
      compact();
    }

    int pos = this.size;
    if (pos >= this.keys.length) {
      int n = ArrayUtils.idealIntArraySize(pos + 1);

      int[] nkeys = new int[n];
      Object[] nvalues = new Object[n];

      System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
      System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

      this.keys = nkeys;
      this.values = nvalues;
    }

    this.keys[pos] = key;
    this.values[pos] = value;
    this.size = (pos + 1);
  }

  public E getOrDefault(int key, E defaultVal)
  {
    int i = ArrayUtils.binarySearch(this.keys, this.size, key);

    // A sentinel slot counts as absent, so the default is returned.
    if ((i < 0) || (this.values[i] == DELETED)) {
      return defaultVal;
    }
    return (E) this.values[i];
  }
  @Override
  public String toString() {
    // size() compacts, so the loop below sees only live entries.
    if (size() <= 0) {
      return "{}";
    }
    StringBuilder buffer = new StringBuilder(this.size * 28);
    buffer.append('{');
    for (int i = 0; i < this.size; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      int key = keyAt(i);
      buffer.append(key);
      buffer.append('=');
      Object value = valueAt(i);
      // A map that contains itself prints a marker instead of recursing forever.
      if (value != this) {
        buffer.append(value);
      }
      else {
        buffer.append("(this Map)");
      }
    }
    buffer.append('}');
    return buffer.toString();
  }
}
