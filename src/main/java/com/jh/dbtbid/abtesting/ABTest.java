package com.jh.dbtbid.abtesting;

/**
 * Interface for an AB test.
 * An AB test allows you to infer about a change in populations
 * by changing some behavior in the system, and see how that affects
 * the results.
 * As an example, and AB test would let you infer about the value of being
 * able to bid in DBT mediation, versus running a normal waterfall.
 * <p/>
 * An AB test has segments, each half (a) can run the existing situation (b)
 * serve as a control group
 */
public interface ABTest {

    /**
     * Get the current method the AB tests runs (what "split"/segment it's in)
     * @return The current segment
     */
    ABTestSegment getCurrent();
}
