/*
 * Runs a rule-based automation service inside the gateway: users build recipes (write a value to
 * one sensor) and rules (trigger sensor, comparison, recipe ids, repeat policy) through dialogs
 * that setValue commands open. Rules live in three index-aligned lists (RuleTable display records,
 * RuleNameList names, Rule engine objects) and recipes in two (recipes, RecipeNameList), so every
 * add, edit and removal touches each list of a group at the same index. value_update feeds sensor
 * readings to the UGAIrl engine, and the engine's UGACallback writes each referenced recipe's
 * value to its target sensor. Display JSON goes out under the mValue keys "rule" and "receipe"
 * followed by update(), and SaveRule, LoadRule and RuleClear keep the lists in the activity's
 * SharedPreferences.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.altatix.cmorepaas.R;
import com.altatix.cmorepaas.cmoreio.iotgateway.MySensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.MyService;
import com.altatix.cmorepaas.cmoreio.iotgateway.SensorData;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga.UGACallback;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga.UGAConstants;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga.UGAIrl;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga.UGARecipe;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga.UGARepeatCondition;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga.UGARule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UGAService extends MyService implements UGACallback {
    public static final String RequireJSON = "{\"name\":{\"name\":\"名稱\",\"value\":[\"自動化服務\"]}}";
    public static String[] Panel_List = {"UGAServicePanel"};
    /**
     * Starts at 250 from this initializer, but the constructor overwrites it with 501 after the
     * superclass constructor returns.
     */
    protected int IDnumber = 250;
    private static final int StaticRecipeNumberLimit = 0;
    private Gson gson = new Gson();
    private SharedPreferences UGAprefs;
    /**
     * Display and edit records for each rule, at the same index as the matching entries of Rule
     * and RuleNameList.
     */
    private ArrayList<Ruledate> RuleTable = new ArrayList<>();
    /**
     * Recipe objects the callback looks up by recipe ID. Each one is index-aligned with its label
     * in RecipeNameList.
     */
    private ArrayList<UGARecipe> recipes = new ArrayList<>();
    /**
     * Engine-side rules that are handed to mUGA through putCurrentRules. An index here matches the
     * same index in RuleTable and RuleNameList.
     */
    private ArrayList<UGARule> Rule = new ArrayList<>();
    private ArrayList<String> RuleNameList = new ArrayList<>();
    /**
     * Labels of the form "N : sensorId-name - action". Rule dialogs recover the recipe number N as
     * the first whitespace-separated token.
     */
    private ArrayList<String> RecipeNameList = new ArrayList<>();
    /**
     * Filled only by SaveRule and LoadRule. For each rule it holds the simple class name of its
     * repeat condition, in the same order as Rule.
     */
    private ArrayList<String> RepeatConditionName = new ArrayList<>();
    /**
     * For each rule, the ZString() form of its repeat condition, paired by index with
     * RepeatConditionName so that UGARepeatCondition.RCparse can rebuild the object on load.
     */
    private ArrayList<Object> RC_Value = new ArrayList<>();
    private String[] conditionTypeList;
    private String[] repeatConditionList;
    private String[] titleTextList;
    /**
     * Enum constant names for UGAConstants.CONDITION_TYPE. A spinner position picked from the
     * Condition_Type resource array indexes into this array, so both must list the conditions in
     * the same order.
     */
    private String[] CondtionTypeName = {
            "VALUE_OVER",  "VALUE_UNDER", "VALUE_EQUAL", "VALUE_OVER_OR_EQUAL",
            "VALUE_UNDER_OR_EQUAL", "VALUE_UNEQUAL",
            "STRING_EQUAL", "STRING_UNEQUAL", "STRING_HAS",
            "STRING_NOT_HAS", "HAS_VALUE" };

    /**
     * Shared scratch text. RecipeAddDialog's spinner stores the chosen "id-name" device label
     * here, and RuleDialog's OK handler overwrites it with the display text of the checked
     * recipes.
     */
    private String sRecipe;
    /**
     * The remaining s* fields are written only by SpinnerListener (and sRecipe as noted above).
     * They hold the last selection made in any rule dialog and are read when that dialog's OK
     * button is pressed.
     */
    private String sTriggerId;
    private String sTriggerName;
    private String sConditionType;
    private String sConditionTypePos;
    private String sRepeatConditionPos;
    private String sRepeatConditionTriggerId;
    private String sRepeatConditionConditionType;
    /**
     * Rule engine that receives this service as its callback. It is fed readings through doCheck
     * and the rule list through putCurrentRules.
     */
    private UGAIrl mUGA = new UGAIrl(this);

    /**
     * For each rule the engine reports as activated, walks its recipe ids and applies every recipe
     * with a matching ID, so duplicate IDs would all fire. Each recipe's stored value is written
     * to the sensor found by findSensor. Exceptions from setValue are swallowed, so one failing
     * sensor does not stop the remaining recipes.
     */
    @Override
    public void UGACallback(ArrayList<UGARule> ActivateRule) {
        for (UGARule eachRule : ActivateRule) {
            for (long recipeID : eachRule.recipeId) {
                for (UGARecipe eachRecipe : recipes) {
                    if (eachRecipe.getRecipeID() == recipeID) {
                        MySensor beControlledSensor = findSensor(eachRecipe.getSensorID());
                        if (beControlledSensor != null) {
                            try {
                                beControlledSensor.setValue(eachRecipe.getSensorValue());
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Linear search of the inherited sensors list. It returns the first sensor whose ID matches,
     * or null when none does, and the callback then skips that recipe.
     */
    private MySensor findSensor(int ID)
    {
        MySensor beControlledSensor = null;
        for(MySensor eachSensor:sensors){
            if(eachSensor.getID()==ID){
                beControlledSensor = eachSensor;
                break;
            }
        }
        return beControlledSensor;
    }
    /**
     * A removed sensor goes through the same pruning as a manual removal, using the sensor's own
     * ID as the filter.
     */
    @Override
    public void sensor_remove(int id) {
        ruleUpdate(id);
    }
    /**
     * Cascading cleanup. It first drops recipes that target sensor id, then drops every rule whose
     * trigger is id or none of whose recipe IDs still exist. It then republishes both display
     * lists and calls update(). The engine only receives the rule list when at least one rule was
     * removed.
     */
    private void ruleUpdate(int id){
        boolean needUpdate = false;
        Log.d("UGAService","id: "+id);

        //移除不存在的元素(Recipe)
        for (int k = recipes.size() - 1; k >= 0; k--) {
            // The loop walks backwards so removing entry k does not shift the indices still to be
            // visited. recipes and RecipeNameList are removed together to keep them aligned.
            if (recipes.get(k).getSensorID() == id) {
                log("因巨集元素不存在，自動移除 : " + RecipeNameList.get(k));
                recipes.remove(k);
                RecipeNameList.remove(k);
            }
        }

        //移除不存在的元素(Rule)
        for (int j = RuleTable.size() - 1; j >= 0; j--) {
            // A rule survives if at least one of its comma-separated recipe IDs matches an
            // existing recipe. For example, "3,7," splits to ["3","7"], and it stays while recipe
            // 3 or 7 exists.
            boolean recipeMissing = true;
            String[] Rs = RuleTable.get(j).getRecipeId().split(",");
            for (String R : Rs) {
                for (int k = 0; k < recipes.size(); k++) {
                    Log.d("UGAService","recipes.get(k).getRecipeID=="+recipes.get(k).getRecipeID());
                    if (R.equals(String.valueOf(recipes.get(k).getRecipeID()))) {
                        recipeMissing = false;
                    }
                }
            }
            if (recipeMissing||Integer.parseInt(RuleTable.get(j).getTriggerID()) == id){
                log("因Rule元素不存在，自動移除 : " + RuleNameList.get(j));
                RuleTable.remove(j);
                RuleNameList.remove(j);
                Rule.remove(j);
                needUpdate = true;
            }
        }
        try {
            // Publishes the rebuilt rule display JSON and the recipe label list. A failure here is
            // ignored so the update() call below still runs.
            mValue.put("rule", RuleTalbeToString());
            mValue.put("receipe", gson.toJson(RecipeNameList, new TypeToken<ArrayList<String>>() {
            }.getType()));
        } catch (Exception ignore) {
        }
        try {
            update();
        } catch (Exception ignore) {
        }
        if (needUpdate) {
            mUGA.putCurrentRules(Rule);
        }
    }
    @Override
    public void value_update(ArrayList<String> sensorIds, ArrayList<String> sensorNames, ArrayList<JSONObject> mJsons) {
        for (int i = 0; i < sensorIds.size(); i++) {
            try {
                mUGA.doCheck(sensorIds.get(i), mJsons.get(i).getString("value"));
            } catch (Exception ignore) {
            }
        }
    }
    /**
     * Only publishes the current mValue. Rules are not loaded from preferences until a "rule.load"
     * command arrives.
     */
    @Override
    public void start() {
        try {
            update();
        } catch (Exception ignore) {
        }
    }
    @Override
    public void stop() {
        mUGA.onExit();
    }

    /**
     * Dispatches UI commands by the "command" string. Most commands open a dialog, and the real
     * change happens later in that dialog's button handler. "rule.edit" and "rule.active" also
     * read a "position" that indexes the parallel rule lists.
     */
    @Override
    public void setValue(JSONObject mJson_Value) throws Exception {
        String Command = mJson_Value.getString("command");
        switch (Command) {
            case "rule.add":
                RuleDialog(null);
                break;
            case "recipe.add":
                RecipeAddDialog();
                break;
            case "rule.remove":
                RuleRemoveDialog();
                break;
            case "rule.save":
                RuleSaveDialog();
                break;
            case "rule.load":
                RuleLoadDialog();
                break;
            case "rule.clear":
                RuleClearDialog();
                break;
            case "rule.edit":
                RuleDialog(mJson_Value.getString("position"));
                break;
            case "rule.active":
                Log.d("UGAService","有人打勾!");
                Log.d("UGAService",mJson_Value.getString("active"));
                // Rules are built with active=false by setRule, so this toggle is what switches a
                // rule on. The whole list is then passed back to the engine.
                int position = mJson_Value.getInt("position");
                Boolean active = mJson_Value.getBoolean("active");
                Rule.get(position).active = active;
                if (Rule!=null)mUGA.putCurrentRules(Rule);
                System.out.println("Rule=="+Rule);
        }
    }

    /**
     * mContext must be an Activity, because the preferences come from Activity.getPreferences in
     * private mode. The RuleTitleText array must hold at least 12 entries for RuleDialog's labels.
     */
    public UGAService(ArrayList<MySensor> sensorTable, ArrayList<SensorData> mSensor, String MngAdr, Handler handler, Context context) throws Exception {
        super(sensorTable, mSensor, MngAdr, handler, context);
        IDnumber = 501;
        conditionTypeList = mContext.getResources().getStringArray(R.array.Condition_Type);
        repeatConditionList = mContext.getResources().getStringArray(R.array.RepeatCondition);
        titleTextList = mContext.getResources().getStringArray(R.array.RuleTitleText);
        UGAprefs = ((Activity)mContext).getPreferences(Context.MODE_PRIVATE);

    }
    /**
     * Converts the dialog strings into a UGARule. RuleContent_Str holds the name, trigger sensor
     * ID, compare value, comma-separated recipe IDs, condition enum name and repeat-policy
     * position. CR_Value_Str holds the cooldown seconds, reset trigger ID, reset value and reset
     * condition name. It returns null when a required field is empty or a repeat-policy field is
     * missing. Parse failures throw instead, and the dialog's catch handles them.
     */
    private UGARule setRule(String[] RuleContent_Str, String[] CR_Value_Str) {
        boolean isStringError = false;
        // The name and compare value must be non-empty. The recipe field must be non-empty, so a
        // rule with no checked recipe is rejected.
        if (!RuleContent_Str[0].equals(""))
            if (RuleContent_Str[1] != null)
                if (!RuleContent_Str[2].equals(""))
                    if (RuleContent_Str[3] != null)
                        if (!RuleContent_Str[4].equals("")) {
                            String[] triggerIds = new String[1];
                            triggerIds[0] = RuleContent_Str[1];//Sensor ID
                            String[] triggerValues = new String[1];
                            triggerValues[0] = RuleContent_Str[2];//感測器比較值
                            // A trailing comma yields no empty token, because String.split drops
                            // trailing empty strings. For example, "2,5," becomes [2,5].
                            String[] temp = RuleContent_Str[3].split(",");
                            long[] recipeIds = new long[temp.length];//巨集編號列表
                            for (int i = 0; i < temp.length; i++) {
                                recipeIds[i] = Long.parseLong(temp[i]);
                            }
                            UGAConstants.CONDITION_TYPE[] conditionTypes = new UGAConstants.CONDITION_TYPE[1];//條件(大、小於等等)
                            conditionTypes[0] = UGAConstants.CONDITION_TYPE.valueOf(RuleContent_Str[4]);
                            UGARepeatCondition.RepeatCondition repeatCondition = new UGARepeatCondition.RepeatCondition();
                            // The position comes from the RepeatCondition resource spinner.
                            // Positions 0 to 4 select cooldown, reset-by-condition, run once, once
                            // per runtime and always run. Any other position marks an error.
                            switch (Integer.parseInt(RuleContent_Str[5])) {
                                case 0:
                                    // The cooldown is entered in seconds and stored in
                                    // milliseconds, so "30" becomes 30000L.
                                    if (!CR_Value_Str[0].equals(""))
                                        repeatCondition = new UGARepeatCondition.RepeatConditionByCooldown(Long.parseLong(CR_Value_Str[0])*1000L);
                                    else
                                        isStringError = true;
                                    break;
                                case 1:
                                    // A reset condition needs the reset trigger sensor, value and
                                    // condition. The value comes from an EditText and so is never
                                    // null, while the other two stay null until their spinners
                                    // report a selection.
                                    if (CR_Value_Str[1] != null)
                                        if (CR_Value_Str[2] != null)
                                            if (CR_Value_Str[3] != null) {
                                                String[] conditionTriggerId = new String[1];
                                                conditionTriggerId[0] = CR_Value_Str[1];
                                                String[] conditionTriggerValues = new String[1];
                                                conditionTriggerValues[0] = CR_Value_Str[2];
                                                UGAConstants.CONDITION_TYPE[] conditionConditionToSatisfy = new UGAConstants.CONDITION_TYPE[1];
                                                conditionConditionToSatisfy[0] = UGAConstants.CONDITION_TYPE.valueOf(CR_Value_Str[3]);
                                                repeatCondition = new UGARepeatCondition.RepeatConditionByResetConditions(conditionTriggerId, conditionTriggerValues, conditionConditionToSatisfy);
                                            } else
                                                isStringError = true;
                                        else
                                            isStringError = true;
                                    else
                                        isStringError = true;
                                    break;
                                case 2:
                                    repeatCondition = new UGARepeatCondition.RepeatConditionExcuteOnce();
                                    break;
                                case 3:
                                    repeatCondition = new UGARepeatCondition.RepeatConditionExcuteOncePerRuntime();
                                    break;
                                case 4:
                                    repeatCondition = new UGARepeatCondition.RepeatConditionAlwaysRun();
                                    break;
                                default:
                                    isStringError = true;
                                    break;
                            }
                            if (!isStringError) {
                                Log.d("UGAService", "success!!!");
                                return new UGARule(triggerIds, triggerValues, recipeIds, conditionTypes, repeatCondition, false);
                            } else {
                                Log.d("UGAService", "setRule  失敗!");
                            }
                        }
        return null;
    }
    /**
     * Builds one display map per rule, using the stored spinner positions to look up the localized
     * condition text. A failing lookup is swallowed but the partial map is still added, so the
     * JSON list keeps one entry per RuleTable row.
     */
    private String RuleTalbeToString() {
        List<Map<String, String>> s = new ArrayList<>();
        for (Ruledate data : RuleTable) {
            Map<String, String> temp = new HashMap<>();

            try {
                temp.put("RuleName", data.getRuleName());
                temp.put("SensorName", data.getTriggerName());
                temp.put("Value", conditionTypeList[Integer.valueOf(data.getTypePos())] + " : " + data.getTriggerValue());
                temp.put("Recipe", data.getRecipeName());
                temp.put("Condition", repeatConditionList[Integer.valueOf(data.getConditionPos())]);
            }catch(Exception ignore) {
            }
            s.add(temp);

        }
        return gson.toJson(s,new TypeToken<ArrayList<String>>() {
        }.getType());
    }
    /**
     * Opens the add/edit dialog. A null position means add, and otherwise position is an index
     * into the parallel rule lists whose entry is pre-filled and later replaced in place. Only the
     * OK handler changes any state.
     */
    private void RuleDialog(final String position) {
        AlertDialog.Builder Rbuilder = new AlertDialog.Builder(mContext);
        final String[] RuleContent_Str = new String[6];
        final String[] CR_Value_Str = new String[4];
        // There are 12 labels, 4 text fields and 5 spinners. The fields hold the rule name,
        // compare value, cooldown seconds and reset compare value. The spinners hold the trigger
        // device, condition, repeat policy, reset trigger device and reset condition.
        final TextView[] tv = new TextView[12];
        final EditText[] Rnumber = new EditText[4];
        final Spinner[] Rspin = new Spinner[5];
        final ScrollView sv = new ScrollView(mContext);
        final LinearLayout RuleLayout = new LinearLayout(mContext);
        final GridLayout firstRow = new GridLayout(mContext);
        final GridLayout secondRow = new GridLayout(mContext);
        final GridLayout ThRow = new GridLayout(mContext);
        final ListView listViewpick = new ListView(mContext);
        // 設定每個介面名稱
        for (int i = 0; i < tv.length; i++) {
            tv[i] = new TextView(mContext);
            tv[i].setText(titleTextList[i]);

            // Labels 6 and 7 are green and labels 8 to 11 are orange, which sets the cooldown and
            // reset-condition sections apart from the main fields.
            if (i == 6 || i == 7) {
                tv[i].setTextColor(Color.GREEN);
            } else if (i > 7) {
                tv[i].setTextColor(0xFFFF9224);
            }

        }
        for (int i = 0; i < Rnumber.length; i++) {
            Rnumber[i] = new EditText(mContext);
            Rnumber[i].setWidth(400);
        }
        //設定Spinner屬性
        for (int i = 0; i < Rspin.length; i++) {
            // The spinner's index becomes its view ID, which is how the shared SpinnerListener
            // tells the five spinners apart.
            Rspin[i] = new Spinner(mContext);
            Rspin[i].setId(i);
            Rspin[i].setOnItemSelectedListener(SpinnerListener);
        }
        RuleLayout.setOrientation(LinearLayout.VERTICAL);
        firstRow.setColumnCount(2);
        firstRow.setRowCount(6);
        secondRow.setColumnCount(2);
        secondRow.setRowCount(1);
        ThRow.setColumnCount(2);
        ThRow.setRowCount(3);

        List<String> DeviceList = new ArrayList<>();
        // Devices are listed as "id name" and sensors whose name contains the filter text are left
        // out. findSensorID rebuilds this list with the same filter and order so its index matches
        // a spinner position here.
        for (int i = 0; i < sensorTable.size(); i++) {
            if (!sensorTable.get(i).getName().contains("服務")) {
                String a = sensorTable.get(i).getID() + " " + sensorTable.get(i).getName();
                DeviceList.add(a);

            }
        }
        ArrayAdapter<String> adapter_ALL = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, conditionTypeList);
        ArrayAdapter<String> CR_adapter_ALL = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, repeatConditionList);
        ArrayAdapter<String> DeviceName_ALL = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, DeviceList);
        // The multiple-choice list is backed directly by RecipeNameList, so row i corresponds to
        // recipes.get(i).
        ArrayAdapter<String> adapterpick = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice, RecipeNameList);

        adapter_ALL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CR_adapter_ALL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DeviceName_ALL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Rspin[0].setAdapter(DeviceName_ALL);
        Rspin[1].setAdapter(adapter_ALL);
        Rspin[2].setAdapter(CR_adapter_ALL);
        Rspin[3].setAdapter(DeviceName_ALL);
        Rspin[4].setAdapter(adapter_ALL);
        listViewpick.setAdapter(adapterpick);
        listViewpick.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        if(position!=null){
            Ruledate data = RuleTable.get(Integer.valueOf(position));
            // Restores the trigger device by position. When the stored ID is no longer listed,
            // findSensorID returns 0 and the first device is shown.
            Rspin[0].setSelection(findSensorID(data.getTriggerID()));
            Rspin[1].setSelection(Integer.valueOf(data.getTypePos()));
            Rspin[2].setSelection(Integer.valueOf(data.getConditionPos()));
            Rnumber[0].setText(data.getRuleName());
            Rnumber[1].setText(data.getTriggerValue());
            Log.d("UGAService",("data.getRecipeId()=="+data.getRecipeId()));
            // Re-checks each recipe whose label's first token equals one of the stored IDs. For
            // example, "2 : 5-Lamp - On" matches ID "2".
            String[] R = data.getRecipeId().split(",");
            for (int i = 0; i< RecipeNameList.size(); i++) {
                for(int j=0;j<R.length;j++) {
                    if (R[j].equals(RecipeNameList.get(i).split("\\s+")[0])){
                        listViewpick.setItemChecked(i, true);
                    }
                }
            }
        }else{
            // Defaults for a new rule. The reset-section fields are cleared in both modes.
            Rnumber[0].setText("Rule");
            Rnumber[1].setText("1");
        }
        Rnumber[2].setText("");
        Rnumber[3].setText("");
        firstRow.addView(tv[0]);
        firstRow.addView(Rnumber[0]);
        firstRow.addView(tv[1]);
        firstRow.addView(Rspin[0]);
        firstRow.addView(tv[2]);
        firstRow.addView(Rspin[1]);
        firstRow.addView(tv[3]);
        firstRow.addView(Rnumber[1]);  //Rnumber[1] ->  填寫比較數值
        firstRow.addView(tv[4]);
        firstRow.addView(listViewpick);
        firstRow.addView(tv[5]);
        firstRow.addView(Rspin[2]);
        secondRow.addView(tv[7]);
        secondRow.addView(Rnumber[2]);
        ThRow.addView(tv[9]);
        ThRow.addView(Rspin[3]);
        ThRow.addView(tv[10]);
        ThRow.addView(Rspin[4]);
        ThRow.addView(tv[11]);
        ThRow.addView(Rnumber[3]);
        RuleLayout.addView(firstRow);
        RuleLayout.addView(tv[6]);   //固定在中間
        RuleLayout.addView(secondRow);
        RuleLayout.addView(tv[8]);   //固定在中間
        RuleLayout.addView(ThRow);
        sv.addView(RuleLayout);


        // Without at least one device and one recipe, only a toast is shown and no dialog opens.
        if (DeviceList.size() == 0 || RecipeNameList.size() == 0) {
            Toast.makeText(mContext, "請先新增 模組 和 巨集  !", Toast.LENGTH_LONG).show();

        } else {
            Rbuilder.setTitle("Rule設定").setView(sv)
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // Values come from the fields plus the s* fields set by
                                // SpinnerListener, so a spinner that never reported a selection
                                // leaves its value null.
                                RuleContent_Str[0] = (Rnumber[0].getText().toString());
                                RuleContent_Str[1] = (sTriggerId);  //找對應SensorID
                                RuleContent_Str[2] = (Rnumber[1].getText().toString());
                                RuleContent_Str[3] = ("");
                                // Builds both the stored ID string, such as "2,5,", and the
                                // display text, such as "2 : 5-Lamp - On, ", from each checked
                                // row.
                                sRecipe = "";
                                for (int i = 0; i < listViewpick.getCount(); i++) {
                                    if (listViewpick.isItemChecked(i)) {
                                        String[] splitStr = listViewpick.getItemAtPosition(i).toString().split("\\s+");
                                        sRecipe = sRecipe + listViewpick.getItemAtPosition(i).toString()+", ";
                                        RuleContent_Str[3] = RuleContent_Str[3] + splitStr[0] + ",";
                                    }
                                }
                                RuleContent_Str[4] = (sConditionType);
                                RuleContent_Str[5] = (sRepeatConditionPos);

                                CR_Value_Str[0] = Rnumber[2].getText().toString();
                                CR_Value_Str[1] = sRepeatConditionTriggerId;
                                CR_Value_Str[2] = Rnumber[3].getText().toString();
                                CR_Value_Str[3] = sRepeatConditionConditionType;
                                Log.d("UGAService","取值完畢");
                                UGARule tempUGARule = setRule(RuleContent_Str, CR_Value_Str);

                                if (tempUGARule != null) {
                                    // Editing replaces the entries at the same index in all three
                                    // lists, and adding appends to all three, so the lists stay
                                    // aligned.
                                    if (position != null) {
                                        RuleNameList.set(Integer.valueOf(position),RuleContent_Str[0]);
                                        Rule.set(Integer.valueOf(position),tempUGARule);
                                        RuleTable.set(Integer.valueOf(position),new Ruledate(RuleContent_Str[0], sTriggerId, sTriggerName, RuleContent_Str[2], sConditionTypePos, RuleContent_Str[3],sRecipe, sRepeatConditionPos));
                                    } else {
                                        RuleNameList.add(RuleContent_Str[0]);
                                        Rule.add(tempUGARule);
                                        RuleTable.add(new Ruledate(RuleContent_Str[0], sTriggerId, sTriggerName, RuleContent_Str[2], sConditionTypePos, RuleContent_Str[3],sRecipe, sRepeatConditionPos));
                                    }
                                    // Any exception from building or publishing shows the same
                                    // empty-field toast and leaves the lists as they were before
                                    // the failing step.
                                    mValue.put("rule", RuleTalbeToString());
                                    update();
                                } else {
                                    Toast.makeText(mContext, "新增失敗 請勿空白  !", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(mContext, "新增失敗 請勿空白  !", Toast.LENGTH_LONG).show();
                                Log.d("UGAService","Rule新增" + " Error=="+e.toString());
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        }
    }
    /**
     * Returns the position of the sensor with this ID in the filtered device list, or 0 if it is
     * absent. A later duplicate match overrides an earlier one.
     */
    private int findSensorID(String name){
        List<String> DeviceList = new ArrayList<>();
        for (SensorData data : sensorTable) {
            if (!data.getName().contains("服務")) {
                DeviceList.add(String.valueOf(data.getID()));
            }
        }
        int index = 0;
        for(int i=0;i<DeviceList.size();i++){
            if (name.equals(DeviceList.get(i))){
                index = i;
            }
        }
        return index;
    }
    
    /**
     * Adds one recipe: a target device picked as "id-name" and an action text. "1" and "0" are
     * labelled On and Off, and any other text is used both as the label and as the JSON value.
     */
    private void RecipeAddDialog() {
        final List<String> DeviceList = new ArrayList<>();
        for (int i = 0; i < sensorTable.size(); i++) {
            if (!sensorTable.get(i).getName().contains("服務")) {
                String a = sensorTable.get(i).getID() + "-" + sensorTable.get(i).getName();
                DeviceList.add(a);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LinearLayout ll = new LinearLayout(mContext);
        final TextView[] Recipetv = new TextView[2];
        final EditText Rnum = new EditText(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        Spinner spin = new Spinner(mContext);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, DeviceList);
        spin.setAdapter(adapter);
        spin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Stores the chosen device label in the shared sRecipe field, which the OK handler
                // splits on "-".
                sRecipe = DeviceList.get(arg2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(mContext, "不要不選", Toast.LENGTH_SHORT).show();
            }
        });

        for (int i = 0; i < Recipetv.length; i++) {
            Recipetv[i] = new TextView(mContext);
        }
        ll.addView(Recipetv[0]);

        ll.addView(spin);
        ll.addView(Recipetv[1]);
        ll.addView(Rnum);
        Recipetv[0].setText("目標模組:");
        Recipetv[1].setText("動作: (1=On ; 0=Off ; 其他則直接輸入文字)");

        if (DeviceList.size() == 0) {
            Toast.makeText(mContext, "請新增模組 !", Toast.LENGTH_SHORT).show();

        } else {

            builder.setTitle("巨集新增設定").setView(ll)
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The next recipe number is computed when OK is pressed, so it fills
                            // the lowest free slot left by removals.
                            String ActionNumber = String.valueOf(FindRecipeNumber());
                            if (!Rnum.getText().toString().equals("")) {
                                String ActionToDo;
                                String MyValue;
                                if (Rnum.getText().toString().equals("1")) {
                                    ActionToDo = "On";
                                    MyValue = "1";
                                } else if (Rnum.getText().toString().equals("0")) {
                                    ActionToDo = "Off";
                                    MyValue = "0";
                                } else {
                                    ActionToDo = Rnum.getText().toString();
//ActionToDo可以是任意字串
                                    MyValue = Rnum.getText().toString();
                                }
                                // splitStr[0] is the sensor ID and splitStr[1] is the name up to
                                // its first "-". For device "5-Lamp" with action "1", the label
                                // becomes "3 : 5-Lamp - On" when number 3 is free.
                                String[] splitStr = sRecipe.split("-");
                                try {
                                    // The action text is inserted unquoted into the JSON text. Any
                                    // parse or number error lands in the catch and shows the
                                    // empty-field toast, and nothing is added.
                                    UGARecipe aRecipe = new UGARecipe(Long.parseLong(ActionNumber), Integer.parseInt(splitStr[0]), new JSONObject("{\"value\":" + MyValue + "}"));
                                    String label = ActionNumber + " : " + splitStr[0] + "-" + splitStr[1] + " - " + ActionToDo;
                                    recipes.add(aRecipe);
                                    RecipeNameList.add(label);
                                    Log.d("UGAService", "recipe :  ID : " + aRecipe.getRecipeID() + " SensorID : " + aRecipe.getSensorID() + " SensorValue : " + aRecipe.getSensorValue());
                                    Log.d("UGAService", "新增成功recipes.length:" + RecipeNameList);
                                    mValue.put("receipe", gson.toJson(RecipeNameList, new TypeToken<ArrayList<String>>() {
                                    }.getType()));
                                    update();
                                } catch (Exception ignore) {
                                    Toast.makeText(mContext, "請勿空白  !", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, "請勿空白  !", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        }
    }
    /**
     * Finds the smallest positive integer not used as a recipe ID, restarting the scan after each
     * hit. For IDs {1,2,4}, it tries 1, then 2, then returns 3.
     */
    private int FindRecipeNumber() {
        int i = 1;
        while (true) {
            boolean isFind = true;
            for (UGARecipe r : recipes) {
                if ((int) r.getRecipeID() == i) {
                    isFind = false;
                    i++;
                    break;
                }
            }
            if (isFind) {
                Log.d("UGAService", "此Recipe編號是:" + i);
                return i;
            }
        }
    }
    /**
     * Shows one checkbox per rule and per recipe, sized from the lists at the time the dialog
     * opens. The OK handler removes the checked entries by index.
     */
    private void RuleRemoveDialog() {
        AlertDialog.Builder Rdbuilder = new AlertDialog.Builder(mContext);
        final ScrollView DeleteSV = new ScrollView(mContext);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        final CheckBox[] deleteBox = new CheckBox[RuleNameList.size()];
        final CheckBox[] RecipedeleteBox = new CheckBox[RecipeNameList.size()];
        final TextView Rulelist = new TextView(mContext);
        final TextView Recipelist = new TextView(mContext);
        Rulelist.setText("Rule列表");
        Recipelist.setText("巨集列表");
        ll.addView(Rulelist);
        for (int i = 0; i < deleteBox.length; i++) {
            deleteBox[i] = new CheckBox(mContext);
            deleteBox[i].setText(RuleNameList.get(i));
            ll.addView(deleteBox[i]);
        }
        ll.addView(Recipelist);
        for (int i = 0; i < RecipedeleteBox.length; i++) {
            RecipedeleteBox[i] = new CheckBox(mContext);
            RecipedeleteBox[i].setText(RecipeNameList.get(i));
            ll.addView(RecipedeleteBox[i]);
        }
        DeleteSV.addView(ll);
        Rdbuilder.setTitle("Rule移除");
        Rdbuilder.setMessage("請選擇要移除的Rule");
        Rdbuilder.setView(DeleteSV);
        Rdbuilder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal goes from the highest index down so earlier indices stay valid, and each
                // rule is removed from all three lists together.
                for (int i = deleteBox.length - 1; i >= 0; i--) {
                    if (deleteBox[i].isChecked()) {
                        RuleNameList.remove(i);
                        RuleTable.remove(i);
                        Rule.remove(i);
                    }
                }
                for (int i = RecipedeleteBox.length - 1; i >= 0; i--) {
                    if (RecipedeleteBox[i].isChecked()) {
                        recipes.remove(i);
                        RecipeNameList.remove(i);
                    }
                }
                // ruleUpdate then also drops rules left with none of their recipes, republishes
                // both lists and calls update(). This id matters only if a sensor or trigger
                // actually uses it.
                ruleUpdate(999999);
                mUGA.putCurrentRules(Rule);
            }
        });
        Rdbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog Rdleteo = Rdbuilder.create();
        Rdleteo.show();
    }
    private void RuleSaveDialog(){
        AlertDialog.Builder Rebuilder = new AlertDialog.Builder(mContext);
        Rebuilder.setTitle("Rule儲存");
        Rebuilder.setMessage("確定要儲存嗎?");
        Rebuilder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving an empty rule list is refused, so an existing stored set is not
                // overwritten with nothing.
                if (Rule == null || Rule.size() == 0) {
                    Toast.makeText(mContext, "儲存失敗，請先新增Rule!!!", Toast.LENGTH_SHORT).show();
                } else  {
                    SaveRule();
                }
            }
        });
        Rebuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog show = Rebuilder.create();
        show.show();
    }
    /**
     * Writes every list as JSON into seven preference keys. Repeat conditions are also stored as a
     * class name plus a ZString() value per rule, because LoadRule rebuilds them from these pairs
     * rather than from the Gson output of Rule. apply() commits the edits asynchronously.
     */
    private void SaveRule(){
        SharedPreferences.Editor editor = UGAprefs.edit();
        RepeatConditionName = new ArrayList<>();
        RC_Value = new ArrayList<>();
        for (int i = 0; i < Rule.size(); i++) {

            UGARepeatCondition.RepeatCondition rc = Rule.get(i).repeatCondition;
            RC_Value.add(rc.getClass().cast(Rule.get(i).repeatCondition).ZString());
            System.out.println("RCValue:" + RC_Value);
            RepeatConditionName.add(Rule.get(i).repeatCondition.getClass().getSimpleName());
        }
        String mRuleTable = gson.toJson(RuleTable);
        String mRecipes = gson.toJson(recipes);
        String mRules = gson.toJson(Rule);
        String mRepeatConditionName = gson.toJson(RepeatConditionName);
        String mRC_Value = gson.toJson(RC_Value);
        String mRuleNameList = gson.toJson(RuleNameList);
        String mRecipeNameList = gson.toJson(RecipeNameList);

        editor.putString("RuleTable", mRuleTable);
        editor.putString("SerializableObject", mRecipes);
        editor.putString("RuleSerializableObject", mRules);
        editor.putString("RuleNameList",mRuleNameList);
        editor.putString("RecipeNameList",mRecipeNameList);
        editor.putString("RepeatConditionNameList", mRepeatConditionName);
        editor.putString("RCValueList", mRC_Value);
        editor.apply();

    }
    private void RuleLoadDialog(){
        AlertDialog.Builder  Rlbuilder = new AlertDialog.Builder(mContext);
        Rlbuilder.setTitle("Rule載入");
        Rlbuilder.setMessage("確定要載入嗎?");
        Rlbuilder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadRule();
            }
        });
        Rlbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog Rlo = Rlbuilder.create();
        Rlo.show();
    }
    /**
     * Reverses SaveRule. Missing or empty keys deserialize to null and are replaced by empty
     * lists. Each rule is then rebuilt with the repeat condition parsed from its stored name and
     * value and its saved active flag, which requires both lists to hold an entry for every rule.
     */
    private void LoadRule(){
        String RuleTableStr = UGAprefs.getString("RuleTable", "");
        String recipeStr = UGAprefs.getString("SerializableObject", "");
        String RuleStr = UGAprefs.getString("RuleSerializableObject", "");
        String RuleNameLs = UGAprefs.getString("RuleNameList","");
        String RecipeNameLs =  UGAprefs.getString("RecipeNameList","");
        String RepeatConditionNameStr = UGAprefs.getString("RepeatConditionNameList", "");
        String RCValueStr = UGAprefs.getString("RCValueList", "");
        RuleTable = gson.fromJson(RuleTableStr, new TypeToken<ArrayList<Ruledate>>() {}.getType());
        recipes = gson.fromJson(recipeStr, new TypeToken<ArrayList<UGARecipe>>() {}.getType());
        Rule = gson.fromJson(RuleStr, new TypeToken<ArrayList<UGARule>>() {}.getType());
        RepeatConditionName = gson.fromJson(RepeatConditionNameStr, new TypeToken<ArrayList<String>>() {}.getType());
        RC_Value = gson.fromJson(RCValueStr, new TypeToken<ArrayList<Object>>() {}.getType());
        RuleNameList = gson.fromJson(RuleNameLs, new TypeToken<ArrayList<String>>() {}.getType());
        RecipeNameList = gson.fromJson(RecipeNameLs, new TypeToken<ArrayList<String>>() {}.getType());
        if (recipes == null||recipes.size() == 0 ) {
            recipes = new ArrayList<>();
        }
        if (RuleTable == null||RuleTable.size() == 0 ) {
            RuleTable = new ArrayList<>();
        }
        if (Rule == null||Rule.size() == 0 ) {
            Rule = new ArrayList<>();
        }
        if (RepeatConditionName == null||RepeatConditionName.size() == 0 ) {
            RepeatConditionName = new ArrayList<>();
        }
        if (RC_Value == null||RC_Value.size() == 0 ) {
            RC_Value = new ArrayList<>();
        }
        if (RuleNameList == null||RuleNameList.size() == 0 ) {
            RuleNameList = new ArrayList<>();
        }
        if (RecipeNameList == null||RecipeNameList.size() == 0 ) {
            RecipeNameList = new ArrayList<>();
        }

        if (Rule != null) {
            System.out.println("loadRule RepeatConditionName : " + RepeatConditionName);
            System.out.println("loadRule RCValue : " + RC_Value);
            for (int i = 0; i < Rule.size(); i++) {
                UGARepeatCondition.RepeatCondition repeatCondition = UGARepeatCondition.RCparse(RepeatConditionName.get(i), RC_Value.get(i));
                Log.d("UGAService","RCValue:"+RC_Value.get(i));
                UGARule newRule = new UGARule(Rule.get(i).triggerIds, Rule.get(i).triggerValues, Rule.get(i).recipeId, Rule.get(i).conditionTypes, repeatCondition, Rule.get(i).active);
                Rule.set(i, newRule);
            }
            // Prunes rules whose recipes were not restored, republishes the display lists and
            // calls update() before the engine receives the rebuilt rules.
            ruleUpdate(999999);
            mUGA.putCurrentRules(Rule);
        }

    }
    private void RuleClearDialog(){
        AlertDialog.Builder  Rcbuilder = new AlertDialog.Builder(mContext);
        Rcbuilder.setTitle("Rule清除");
        Rcbuilder.setMessage("確定要清除所有資料嗎?");
        Rcbuilder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RuleClear();
            }
        });
        Rcbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog Rco = Rcbuilder.create();
        Rco.show();
    }
    /**
     * Resets every list to empty, publishes, passes the empty rule list to the engine and calls
     * update(). It then blanks all seven stored keys, so a later load yields empty lists.
     */
    private void RuleClear() {
        recipes = new ArrayList<>();
        Rule = new ArrayList<>();
        RecipeNameList = new ArrayList<>();
        RuleNameList = new ArrayList<>();
        RepeatConditionName = new ArrayList<>();
        RC_Value = new ArrayList<>();
        RuleTable = new ArrayList<>();
        try {
            mValue.put("rule",RuleTalbeToString());
            mValue.put("receipe", RecipeNameList);
        } catch (Exception ignore) {
        }
        if (Rule != null) {
            Log.d("UGAService","clear rule != null");
            mUGA.putCurrentRules(Rule);
        } else {
            Log.d("UGAService","clear rule == null");
        }
        try {
            update();
        } catch (Exception ignore) {
        }
        SharedPreferences.Editor editor = UGAprefs.edit();
        editor.putString("RuleTable", "" );
        editor.putString("SerializableObject", "");
        editor.putString("RuleSerializableObject", "");
        editor.putString("RuleNameList","");
        editor.putString("RecipeNameList","");
        editor.putString("RepeatConditionNameList", "");
        editor.putString("RCValueList", "");
        editor.apply();
    }
    /**
     * Shared by all five RuleDialog spinners and dispatched on the view ID set from the array
     * index. The chosen values are written into the s* fields that the OK handler reads.
     */
    private AdapterView.OnItemSelectedListener SpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            int ID = ((Spinner) arg0).getId();
            switch (ID) {
                case 0:
                    // The trigger ID is the first token of "id name". The full label is kept as
                    // the trigger name shown in the rule table.
                    String[] split = arg0.getSelectedItem().toString().split("\\s+");
                    sTriggerName = arg0.getSelectedItem().toString();
                    sTriggerId = split[0];
                    break;
                case 1:
                    // The position is stored both as text, for re-selecting and for the display
                    // lookup, and as the enum name that setRule passes to CONDITION_TYPE.valueOf.
                    sConditionTypePos = String.valueOf(arg2);
                    sConditionType = CondtionTypeName[arg2];
                    break;
                case 2:
                    sRepeatConditionPos = String.valueOf(arg2);
                    break;
                case 3:
                    String[] RCSplit = arg0.getSelectedItem().toString().split("\\s+");
                    sRepeatConditionTriggerId = RCSplit[0];
                    break;
                case 4:
                    sRepeatConditionConditionType = CondtionTypeName[arg2];
                    break;
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * One row of rule display and edit data, stored entirely as strings and serialized with Gson
     * by SaveRule. typePos and conditionPos are spinner positions. recipeId is the comma-separated
     * ID list with a trailing comma, and recipeName is the matching display text.
     */
    private class Ruledate {
        private String ruleName;
        private String triggerID;
        private String triggerName;
        private String triggerValue;
        private String typePos;
        private String recipeId;
        private String recipeName;
        private String conditionPos;

        Ruledate(String ruleName, String triggerID, String triggerName, String triggerValue, String typePos, String recipeId, String recipeName, String conditionPos) {
            this.ruleName = ruleName;
            this.triggerID = triggerID;
            this.triggerName = triggerName;
            this.triggerValue = triggerValue;
            this.typePos = typePos;
            this.recipeId = recipeId;
            this.recipeName = recipeName;
            this.conditionPos = conditionPos;
        }

        private String getRuleName() {
            return ruleName;
        }

        private String getTriggerID() {
            return triggerID;
        }

        private String getTriggerName() {
            return triggerName;
        }

        private String getTriggerValue() {
            return triggerValue;
        }

        private String getTypePos() {
            return typePos;
        }

        private String getRecipeId() {
            return recipeId;
        }

        private String getRecipeName() {
            return recipeName;
        }

        private String getConditionPos() {
            return conditionPos;
        }
    }
}
