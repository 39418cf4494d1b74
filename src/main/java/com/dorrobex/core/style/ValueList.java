/*
 * Groups NumberValue items in order inside a NumberValue, so several values can pass as one;
 * getChildren returns them as a new array, and getItem throws for an index outside 0 to count
 * minus one.
 */
package com.dorrobex.core.style;

import java.util.ArrayList;

public class ValueList extends NumberValue {
  private static final long serialVersionUID = 643961547469217955L;
  private ArrayList<NumberValue> items = null;

  public ValueList(int num) {
    // The capacity comes from num; adds past it grow the list.
    items = new ArrayList<NumberValue>(num);
  }

  public NumberValue getItem(int idx) {
    return this.items.get(idx);
  }

  public void addItem(NumberValue item) {
    this.items.add(item);
  }

  @Override
  public NumberValue[] getChildren() {
    return items.toArray(new NumberValue[items.size()]);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
  
  @Override
  public String toString() {
    return items.toString();
  }

}
