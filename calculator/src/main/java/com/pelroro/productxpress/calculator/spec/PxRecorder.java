/*
 * Recorder made by PxCalculatorHome.createRecorder and passed to createCalculatorSession, with
 * stop as its only method.
 */
package com.pelroro.productxpress.calculator.spec;

public interface PxRecorder 
{
  public void stop();
}
