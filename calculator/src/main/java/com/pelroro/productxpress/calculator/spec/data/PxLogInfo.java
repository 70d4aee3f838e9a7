/*
 * Carries one log record: its context, message text, severity as a string, timestamp, and the
 * host, process and thread that produced it. Every field is set once in the constructor and is
 * only read back through getters.
 */
package com.pelroro.productxpress.calculator.spec.data;

import java.util.Date;

public class PxLogInfo {
  
  private String context;
  private String text;
  
  private String severity;
  
  /**
   * The Date passed in is stored and returned as the same object, so a caller that changes it also
   * changes this record.
   */
  private Date dateTime; 
  
  private String hostName;
  private long processId;
  private long threadId;

  public PxLogInfo(String context, String text, String severity, Date dateTime, String hostName, long processId, long threadId) {
    this.context = context;
    this.text = text;
    this.severity = severity;
    this.dateTime = dateTime;
    this.hostName = hostName;
    this.processId = processId;
    this.threadId = threadId;
  }

  public String getContext() {
    return context;
  }

  public String getText() {
    return text;
  }

  public String getSeverity() {
    return severity;
  }

  public Date getDateTime() {
    return dateTime;
  }

  public String getHostName() {
    return hostName;
  }

  public long getProcessId() {
    return processId;
  }

  public long getThreadId() {
    return threadId;
  }
 
}
