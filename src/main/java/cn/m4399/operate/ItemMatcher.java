package cn.m4399.operate;

/** Tells whether an item of a list has a trait (a filter, a default choice ...). */
public interface ItemMatcher<M> {
    /**
     * True when the item has the trait; the caller decides what a match picks.
     */
    boolean matches(M item);
}
