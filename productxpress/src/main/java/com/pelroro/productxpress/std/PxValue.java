/*
 * Abstract base that holds an integer type code fixed at construction; subclasses pass one of the
 * TYPE constants below.
 */
package com.pelroro.productxpress.std;

/**
 * PxValue is the base class of scalar and time-dependent values.
 */
public abstract class PxValue
{
  public static int INTEGER_TYPE = 1;
  public static int REAL_TYPE = 2;
  public static int STRING_TYPE = 3;
  public static int BOOLEAN_TYPE = 4;
  public static int DATE_TYPE = 5;
  public static int TIME_TYPE = 6;
  public static int QUANTITY_TYPE = 7;
  
  private int m_type;

  /**
   * This constructor leaves m_type at 0, which matches none of the constants.
   */
  public PxValue()
  {
  }

  public PxValue(int type)
  {
    m_type = type;
  }
  
  public abstract boolean isTimeDependent();
  
  public int type() {
    return m_type;
  }
  
}
