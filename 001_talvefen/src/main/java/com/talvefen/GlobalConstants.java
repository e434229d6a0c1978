/*
 * Holds shared string constants: fixed identifier values and the key strings for port, blacklist
 * and loop-time settings.
 */
package com.talvefen;

/**
 * 公用的常量
 */
public class GlobalConstants {
    public static final String SMAS_SELF_ADDRES = "0";


    /**
     * CONNECTIONTYPE
     */
    public static final String CONNECT_TYPE_5 = "5";


    /**
     * SERVERTYPE
     */
    public static final String SERVERTYPE = "S8100";

    /**
     * These values are dotted or underscored key names such as "local.port", not port numbers or
     * flags.
     */
    public static final String LOCALPORT= "local.port";
    public static final String TURNCHECKPORT="turncheck.port";
    public static final String NEED_BLACKLIST="need.blacklist";


    public static final String LOCALPORT_SSL = "ssl.local.port";

    public static final String LED_LOOP_TIME = "led_loop_time";

}
