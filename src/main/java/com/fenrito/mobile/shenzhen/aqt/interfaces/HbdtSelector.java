/*
 * Declares three no-argument selection callbacks and one back callback for implementers.
 */
package com.fenrito.mobile.shenzhen.aqt.interfaces;

/**
 * 选择法规标准
 */
public interface HbdtSelector {

    void getFlfgl();

    void getXzspl();

    void getGgful();

    void backUp();
}
