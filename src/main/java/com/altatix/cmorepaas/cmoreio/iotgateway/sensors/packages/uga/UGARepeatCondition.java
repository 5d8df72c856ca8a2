/*
 * Parses and models the repeat policies that UGAIrl applies after a rule matches. RCparse maps a
 * policy name and its argument to a nested subclass, and ZString gives back that argument form.
 * Subclass simple names must match the names RCparse and checkrule switch on.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga;

import java.io.Serializable;

public class UGARepeatCondition  {

    /**
     * An unknown name returns a plain RepeatCondition, which checkrule treats as no restriction.
     */
    public static RepeatCondition RCparse(String str, Object get) {

       UGARepeatCondition.RepeatCondition mUGARC=new UGARepeatCondition.RepeatCondition();

        switch (str){
            default:
                break;
            case "RepeatConditionByCooldown":
                //超過自訂時間會Reset
                long S_Now = Long.parseLong((String)get);

                // For example, "5" is stored as 5000, and ZString divides by 1000 to give back
                // "5".
                mUGARC =new UGARepeatCondition.RepeatConditionByCooldown(S_Now*1000);

                break;
            case "RepeatConditionByResetConditions":
               // Expects "id,value,TYPE": "temp1,30,VALUE_OVER" yields the arrays ["temp1"],
               // ["30"] and [VALUE_OVER]. Fewer than three parts throws, and so does a TYPE that
               // is not an enum name.
               String[] temp = get.toString().split("\\,");
                System.out.println("S0:"+temp[0]);
                System.out.println("S1:"+temp[1]);
                System.out.println("S2:"+temp[2]);
                String[] triggerIds = new String[]{temp[0]};
                String[] triggerValues = new String[]{temp[1]};
                UGAConstants.CONDITION_TYPE[] rtype =new  UGAConstants.CONDITION_TYPE[1];
                rtype[0]= UGAConstants.CONDITION_TYPE.valueOf(temp[2]);
               mUGARC =   new UGARepeatCondition.RepeatConditionByResetConditions(triggerIds, triggerValues,rtype);
                break;
            case "RepeatConditionExcuteOnce":
                //執行一次後停用此Rule

                mUGARC = new UGARepeatCondition.RepeatConditionExcuteOnce();
                break;
            case "RepeatConditionAlwaysRun":
                mUGARC =   new UGARepeatCondition.RepeatConditionAlwaysRun();
                break;
            case "RepeatConditionExcuteOncePerRuntime":
                //執行一次後會停止檢查此筆Rule直到重新開機
                mUGARC =   new UGARepeatCondition.RepeatConditionExcuteOncePerRuntime();
                break;
        }
        return mUGARC;
    }

    public static UGARepeatCondition parseString(String Rstring) {

        return null;
    }




    /**
     * Holds the reset conditions: once the rule fires, it stays blocked until all of these match.
     */
    public static class RepeatConditionByResetConditions extends RepeatCondition {
        public String [] triggerIDs;
        /**
         * The Trigger Values that reset the rule. Will be checked by the condition types listed in
         * {@link #types}.
         */
        public String [] triggerValues;
        /**
         * Types that define what kind of comparison is used on the trigger values.
         */
        public UGAConstants.CONDITION_TYPE [] types;

        /**
         * @return The first trigger ID, trigger value and type joined by commas.
         */
        @Override
        public String ZString() {
            // Only the first entries are written, the one-entry form that RCparse builds.
            return triggerIDs[0] + "," + triggerValues[0] + "," + types[0].toString();
        }


        public RepeatConditionByResetConditions(String[] triggerIDs, String[] triggerValues, UGAConstants.CONDITION_TYPE[] types) {
            this.triggerIDs = triggerIDs;
            this.triggerValues = triggerValues;
            this.types = types;
        }
    }

    public static class RepeatConditionExcuteOncePerRuntime extends RepeatCondition {

    }
    public static class RepeatConditionExcuteOnce extends RepeatCondition {

    }

    public static class RepeatConditionByCooldown extends RepeatCondition {
        public long cooldownMicroSeconds;
        @Override
        public String ZString() {
            return String.valueOf(cooldownMicroSeconds/1000) ;
        }
        public RepeatConditionByCooldown(long cooldownMicroSeconds) {
            this.cooldownMicroSeconds = cooldownMicroSeconds;
        }

    }

    public static class RepeatConditionAlwaysRun extends RepeatCondition {

    }

    /**
     * ZString returns null here and in every subclass that does not override it.
     */
    public static class RepeatCondition implements Serializable{
        private static final long serialVersionUID = 42L;

        public String ZString(){
            return null;
        }
    }
}
