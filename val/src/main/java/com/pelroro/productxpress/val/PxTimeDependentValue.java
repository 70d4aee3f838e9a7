/*
 * Holds a map from dates to values under a time-dependent type chosen by the caller. The history
 * getter returns that same map.
 */
package com.pelroro.productxpress.val;

import java.util.Date;
import java.util.Map;

class PxTimeDependentValue extends PxCalcValue {
    private Map<Date, PxCalcValue> m_valueHistory;

    public PxTimeDependentValue(PxType type,
            Map<Date, PxCalcValue> valueHistory) {
        super(type);
        m_valueHistory = valueHistory;
    }

    public Map<Date, PxCalcValue> getValueHistory() {
        return m_valueHistory;
    }
}
