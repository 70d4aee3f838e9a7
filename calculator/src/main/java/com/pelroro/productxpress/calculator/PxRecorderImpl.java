package com.pelroro.productxpress.calculator;

import com.pelroro.productxpress.calculator.spec.PxRecorder;

/**
 * Recorder whose state lives in native code behind m_cptr. That native memory is freed only in
 * finalize, at garbage collection.
 */
class PxRecorderImpl implements PxRecorder 
{
  // native handle, read and written by the JNI layer
  private long m_cptr = 0;

  public PxRecorderImpl() {}

  public native void stop();

  protected void finalize() {
    destruct();
  }

  private native void destruct();
}
