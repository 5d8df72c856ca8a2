/*
 * Serializable rule made of parallel arrays, where triggerIds[i], triggerValues[i] and
 * conditionTypes[i] form one condition, and all of them must hold. It also carries recipe IDs, a
 * repeat policy, and an active flag that UGAIrl checks and that it clears after an ExcuteOnce rule
 * fires.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UGARule implements Serializable {
    private static final long serialVersionUID = 42L;
    public String[] triggerIds;
    public String[] triggerValues ;
    public long[] recipeId;
    public UGAConstants.CONDITION_TYPE[] conditionTypes;
    public UGARepeatCondition.RepeatCondition repeatCondition;
    public boolean active;

    public UGARule(String[] triggerIds,String[] triggerValues,long[] recipeId,UGAConstants.CONDITION_TYPE[] conditionTypes,UGARepeatCondition.RepeatCondition repeatCondition,boolean active) {

        this.triggerIds= triggerIds;
        this.triggerValues= triggerValues;
        this.conditionTypes = conditionTypes;
        this.recipeId = recipeId;
        this.repeatCondition = repeatCondition;
        this.active=active;
    }

    @Override
    public String toString() {
        List<String> list = new ArrayList<String>();
        // conditionTypes and repeatCondition must be non-null; the policy prints with Object's
        // default toString.
        for (UGAConstants.CONDITION_TYPE type : conditionTypes) {
            list.add(type.name());
        }
        return "[Trigger IDs = " + Arrays.toString(triggerIds)
                + ", Trigger Values = " + Arrays.toString(triggerValues)
                + ", Condition Type = " + Arrays.toString(list.toArray())
                + ", Recipe ID = " + Arrays.toString(recipeId)
                + ", Repeat Condition = " + repeatCondition.toString()
                + ", Active = " + (active ? "True]" : "False]");
    }
}
