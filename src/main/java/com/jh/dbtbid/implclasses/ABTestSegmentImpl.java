/*
 * Wraps one segment string, fixed at construction, and returns it unchanged from getSegment.
 */
package com.jh.dbtbid.implclasses;

import com.jh.dbtbid.abtesting.ABTestSegment;

public class ABTestSegmentImpl implements ABTestSegment {

    String mValue;

    public ABTestSegmentImpl(String newValue) {
        mValue = newValue;
    }

    @Override
    public String getSegment() {
        return mValue;
    }
}
