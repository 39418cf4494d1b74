package com.dorrobex.core.style;

import com.dorrobex.core.util.FixedList;

/**
 * Holds a fixed number of values; the capacity is set once in the constructor.
 */
public class ValueList extends NumberValue {
  private static final long serialVersionUID = 643961547469217955L;
  private FixedList<NumberValue> items = null;

  public ValueList(int num) {
    // The capacity comes from num; how FixedList handles adds past that is up to FixedList.
    items = new FixedList<NumberValue>(num);
  }

  public NumberValue getItem(int idx) {
    return this.items.get(idx);
  }

  public void addItem(NumberValue item) {
    this.items.add(item);
  }

  @Override
  public NumberValue[] toArray() {
    return items.toArray(new NumberValue[items.size()]);
  }

  @Override
  public int size() {
    return items.size();
  }
  
  @Override
  public String toString() {
    return items.toString();
  }

}
