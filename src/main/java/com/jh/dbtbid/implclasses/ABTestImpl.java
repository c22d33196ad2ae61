/*
 * Holds the segment that getCurrent reports and a list that addSegment appends to; setCurrent
 * doesn't consult that list, and getCurrent returns null until setCurrent is called.
 */
package com.jh.dbtbid.implclasses;

import com.jh.dbtbid.abtesting.ABTest;
import com.jh.dbtbid.abtesting.ABTestSegment;

import java.util.ArrayList;
import java.util.List;

public class ABTestImpl implements ABTest {

    List<ABTestSegment> segments = new ArrayList<>();
    private ABTestSegment currentSegment;

    public ABTestImpl() {
    }

    @Override
    public ABTestSegment getCurrent() {
        return currentSegment;
    }

    public void addSegment(ABTestSegment newSegment) {
        segments.add(newSegment);
    }

    public void setCurrent(ABTestSegment segment) {
        currentSegment = segment;
    }
}
