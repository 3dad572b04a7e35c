/*
 * Holds a single HttpHelper field, initially null, and defines no behavior of its own.
 */
package com.fenrito.mobile.shenzhen.aqt.services;

import com.fenrito.mobile.shenzhen.utils.HttpHelper;

public class AQIHBDTListComm {
    private HttpHelper helper = null;

}
