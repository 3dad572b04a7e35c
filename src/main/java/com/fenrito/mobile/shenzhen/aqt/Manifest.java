/*
 * Groups a custom permission name in a nested class so code can refer to it as a constant.
 */
package com.fenrito.mobile.shenzhen.aqt;

public final class Manifest {
    public static final class permission {
        /**
         * 允许百度地图SDK接收其发出的广播
         */
        public final static String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
