package com.pelroro.productxpress.std;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * PxTdValue is a subclass of PxValue representing a value that can vary over time.
 */
public abstract class PxTdValue extends PxValue
{
  /**
   * Dates match by exact millisecond, so only an identical instant finds an entry.
   */
  private Map m_values;

  public PxTdValue(int type)
  {
    super(type);
    m_values = new HashMap();
  }
  
  /**
   * Returns null when no value is stored for that date.
   */
  public final PxScalarValue getValue(java.util.Date when)
  {
    return (PxScalarValue) m_values.get(when);
  }
  
  public final boolean isTimeDependent()
  {
    return true;
  }

  /**
   * Live key view with no date order.
   */
  public final Set dates()
  {
    return m_values.keySet();
  }
  
  protected final void set(PxValue value, java.util.Date when)
  {
    m_values.put(when.clone(), value);
  }
}
