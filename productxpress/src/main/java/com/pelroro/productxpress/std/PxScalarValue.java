package com.pelroro.productxpress.std;

/**
 * PxScalarValue is a subclass of PxValue representing a value that does not vary over time.
 * It is a comparable element.
 */
public abstract class PxScalarValue extends PxValue implements java.lang.Comparable
{
  public PxScalarValue(int type)
  {
    super(type);
  }
  
  // A ScalarValue is not time dependent
  //
  public final boolean isTimeDependent()
  {
    return false;
  }

  public abstract java.lang.Object getValue();

  /**
   * Equality follows compareTo, so null or another value type throws ClassCastException instead of
   * returning false.
   */
  public boolean equals(java.lang.Object o)
  {
    if (compareTo(o) == 0)
      return true;
    return false;
  }

  /**
   * Agrees with equals: a BigDecimal value's trailing zeros are dropped, so 1.0 and 1.00 hash alike.
   */
  public int hashCode()
  {
    java.lang.Object value = getValue();
    if (value instanceof java.math.BigDecimal)
      return ((java.math.BigDecimal) value).stripTrailingZeros().hashCode();
    return value.hashCode();
  }
}
