/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.quavarel;

public final class Manifest {
    public static final class permission {
        /** 极光推送必须添加的权限 */
        public static final String JPUSH_MESSAGE="com.quavarel.permission.JPUSH_MESSAGE";
    }
}
