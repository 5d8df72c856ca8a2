package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga;

//Save the constant that UGA and rest part needed.
public class UGAConstants {
    static String SQL_UGA_TABLE_NAME="CmoreUGA";
    /**
     *
     * Condition Column's data
     */
    public enum CONDITION_TYPE {
        /**
         * UGAIrl treats names starting with VALUE as numeric comparisons; HAS_VALUE and the STRING
         * types compare text.
         */
        VALUE_OVER, VALUE_UNDER, VALUE_EQUAL, VALUE_OVER_OR_EQUAL,VALUE_UNDER_OR_EQUAL, VALUE_UNEQUAL,
            STRING_EQUAL, STRING_UNEQUAL,STRING_HAS,STRING_NOT_HAS,HAS_VALUE
    };

}
