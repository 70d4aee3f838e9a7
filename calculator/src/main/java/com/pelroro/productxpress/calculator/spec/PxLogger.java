/*
 * Callback that receives each log entry as a PxLogInfo, registered through
 * PxCalculatorHome.addLogger.
 */
package com.pelroro.productxpress.calculator.spec;

import com.pelroro.productxpress.calculator.spec.data.PxLogInfo;

public interface PxLogger {
    public void log(PxLogInfo logInfo);
}
