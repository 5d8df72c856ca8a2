/*
 * Evaluates loaded rules against the latest value reported for each sensor key, and passes the
 * rules that fire to the callback given at construction. putCurrentRules stores the rules and
 * sizes three per-rule arrays that follow the list order. doCheck records a reading and runs
 * checkrule, which tests each active, permitted rule through Check_Value and then filters a match
 * by the rule's repeat policy. docheckThread can repeat that evaluation every two seconds while
 * threadON is set, and onExit clears it.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UGAIrl implements UGAAdmin{
    private Map<String, String> Sensor_Value= new HashMap<>();//當前sensor value
    private ArrayList<UGARule> mRule=new ArrayList<>();//計算條件
    private boolean threadON=false;
    /**
     * Per rule index; false once an ExcuteOncePerRuntime rule has fired, so checkrule skips that
     * rule until putCurrentRules refills the array.
     */
    private boolean[] Excute_Permission;
    private UGACallback mCB;
    private Thread thread;

    private boolean[] Flag;//For UGARepeatConditionByResetConditions
    private Date[] Old_Timer;


    private int clock=3;
    public static final int CON_TRIGGER=-1;
    public UGAIrl(UGACallback cb) {

        mCB=cb;

    }


    @Override
    public UGAAdmin putCurrentRules(ArrayList<UGARule> mRules) {
        // The list is kept by reference, and the arrays are sized from it, so the rule count must
        // not change unless this is called again.
        mRule=mRules;
        Excute_Permission = new boolean[mRule.size()];
        Old_Timer = new Date[mRule.size()];
        Flag = new boolean[mRule.size()];
        for (int i = 0; i < mRule.size(); i++) {
            Excute_Permission[i] = true;
            Old_Timer[i] = new Date();
            // Starting at epoch zero means a cooldown rule's first match is measured against the
            // whole current epoch time.
            Old_Timer[i].setTime(0);
            Flag[i] = false;
        }
        return this;
    }

    @Override
    public ArrayList<UGARule> getCurrentRules() {
        return mRule;
    }



    @Override
    public void doCheck(String SensorValueN, String value) {
        // Only the latest value per key is kept, and all rules are re-evaluated; the callback gets
        // an empty list when nothing fires.
        Sensor_Value.put(SensorValueN,value);
        mCB.UGACallback(checkrule());
    }

    private ArrayList<UGARule> checkrule() {
        ArrayList<UGARule> temp = new ArrayList<UGARule>();

        for (int count = 0; count < mRule.size(); count++) {
            UGARule mRuleCount=mRule.get(count);
            UGARepeatCondition.RepeatCondition REPEAT = mRuleCount.repeatCondition;
            if(mRuleCount.active && Excute_Permission[count]) {
            boolean Check_Result = Check_Value(Sensor_Value, mRuleCount.triggerIds, mRuleCount.triggerValues, mRuleCount.conditionTypes);
                // Dispatch uses the subclass simple name, so a renamed or base RepeatCondition
                // falls to default, where a match passes unfiltered; repeatCondition must not be
                // null.
                String type = REPEAT.getClass().getSimpleName();
                Log.d("UGAIRL",type);
                switch (type) {
                    default:
                        break;
                    case "RepeatConditionByCooldown":
                        Log.d("UGAIRL","coming RepeatConditionByCooldown");
                        //超過自訂時間會Reset

                        if (Check_Result) {
                            UGARepeatCondition.RepeatConditionByCooldown mC = (UGARepeatCondition.RepeatConditionByCooldown) REPEAT;
                            // This is the parsed seconds times 1000, compared with a millisecond
                            // difference: 5000 lets the rule fire again only 5000 ms after it last
                            // fired.
                            long S_Now = mC.cooldownMicroSeconds;
                            Date New_Timer = new Date(System.currentTimeMillis());
                            long traverseTime = New_Timer.getTime() - Old_Timer[count].getTime();
                            // A suppressed match leaves Old_Timer unchanged, so the wait counts
                            // from the last real firing.
                            if (traverseTime >=S_Now) {
                                Old_Timer[count] = New_Timer;
                            } else {
                                Check_Result = false;
                            }
                        }
                        break;
                    case "RepeatConditionByResetConditions":
                        Log.d("UGAIRL","coming RepeatConditionByResetConditions");
                        UGARepeatCondition.RepeatConditionByResetConditions mC = ( UGARepeatCondition.RepeatConditionByResetConditions ) REPEAT;
                        //當條件X 達成且 條件Y沒有達成時會 Reset


                        if (Check_Result) {
                            Log.d("UGAIrl","Check_Result "+ Flag[count] );
                            if (Flag[count]) {
                                Check_Result = false;
                            }
                                Flag[count] = true;
                        }
                        // Y is tested even when X fails, and a Y match suppresses an X match in
                        // the same pass.
                        boolean Y_CHECK = Check_Value(Sensor_Value, mC.triggerIDs, mC.triggerValues, mC.types);
                        if (Y_CHECK) {
                            Flag[count] = false;
                            Check_Result = false;
                        }
                        break;
                    case "RepeatConditionExcuteOnce":
                        Log.d("UGAIRL","coming RepeatConditionExcuteOnce");
                        //執行一次後停用此Rule
                        if (Check_Result) {
                            // Changes the shared UGARule, so the rule stays off in later passes
                            // and in getCurrentRules.
                            mRule.get(count).active=false;
                        }
                        break;
                    case "RepeatConditionAlwaysRun":
                        Log.d("UGAIRL","RepeatConditionAlwaysRun");
                        break;
                    case "RepeatConditionExcuteOncePerRuntime":
                        Log.d("UGAIRL","coming RepeatConditionExcuteOncePerRuntime");
                        //執行一次後會停止檢查此筆Rule直到重新開機
                        if (Check_Result) {
                            Excute_Permission[count] = false;
                        }
                        break;

                }


                if (Check_Result) {
                    temp.add(mRuleCount);
                }
            }
        }
        return temp;
    }

    @Override
    public void onExit() {
        threadON=false;
    }

    /**
     * True only when every condition holds; a missing sensor ID returns false, and empty
     * triggerIds gives true.
     */
    public boolean Check_Value(Map<String, String> Sensor_Value,String[] triggerIds, String[] triggerValues, UGAConstants.CONDITION_TYPE[] conditionType) {
        for (int a = 0; a < triggerIds.length; a++) {
            if (Sensor_Value.containsKey(triggerIds[a])) {
                String SensorNoW_VALUE = Sensor_Value.get(triggerIds[a]);
                float S_Now=0;
                boolean type_Now=true;
                // Only VALUE_ names start with "VALUE", so only they parse numbers; an unparsable
                // value makes the check false.
                if (conditionType[a].toString().substring(0, 5).contains("VALUE")) {
                    try {
                        // The reading minus the threshold is compared with zero: "25.5" against
                        // "20" gives 5.5, which passes VALUE_OVER.
                        S_Now = Float.valueOf(SensorNoW_VALUE) - Float.valueOf(triggerValues[a]);
                    }catch (Exception e){
                    type_Now=false;
                    }
                }
                if(!type_Now){
                    return false;
                }
                switch (conditionType[a]) {

                    case VALUE_OVER:
                        if (!(S_Now>0)) return false;
                        break;
                    case VALUE_UNDER:
                        if (!(S_Now<0)) return false;
                        break;
                    case VALUE_EQUAL:
                        if (S_Now!=0) return false;
                        break;
                    case VALUE_OVER_OR_EQUAL:
                        if (!(S_Now >=0)) return false;
                        break;
                    case VALUE_UNDER_OR_EQUAL:
                        if (!(S_Now <=0)) return false;
                        break;
                    case VALUE_UNEQUAL:
                        if (S_Now == 0) return false;
                        break;
                    case STRING_EQUAL:
                        if (!SensorNoW_VALUE.equals(triggerValues[a])) return false;
                        break;
                    case STRING_UNEQUAL:
                        if (SensorNoW_VALUE.equals(triggerValues[a])) return false;
                        break;
                    case STRING_HAS:
                        if (!SensorNoW_VALUE.contains(triggerValues[a])) return false;
                        break;
                    case STRING_NOT_HAS:
                        if (SensorNoW_VALUE.contains(triggerValues[a])) return false;
                        break;
                    case HAS_VALUE:
                        // A key stored with a null value still passes containsKey; this case
                        // rejects it.
                        if (SensorNoW_VALUE == null) return false;
                        break;
                    default:
                        return false;
                }


            } else {

                return false;

            }
        }
        return true;
    }


    /******************************
     * Sub-class
     */
    public class docheckThread implements Runnable {

        @Override
        public void run() {

            while (threadON) {
                try {
                    // sleep is static, so the running thread pauses 2000 ms; exceptions are logged
                    // and the loop continues until onExit.
                    thread.sleep(2000);
                    mCB.UGACallback(checkrule());
                }catch (Exception e){
                    Log.d("UGAIrl","e:"+e.toString());
                }
            }
        }
    }
}
