package com.pelroro.productxpress.oms;

/**
 * Stand-in: the small Handle that the stand-in native library (stubs/) hands out for
 * ObjectManager, since nothing in the project implements Handle. It holds only the ref id.
 */
public class HandleImpl implements Handle
{
  private String m_refId;

  public HandleImpl(String refId)
  {
    m_refId = refId;
  }

  public String getRefId()
  {
    return m_refId;
  }

  public native void saveChanges();

  public int compareTo(Object other)
  {
    return m_refId.compareTo(((Handle) other).getRefId());
  }

  public boolean equals(Object other)
  {
    return other instanceof Handle && m_refId.equals(((Handle) other).getRefId());
  }

  public int hashCode()
  {
    return m_refId.hashCode();
  }
}
