/*
 * Holds three reminder switches, overall, sound and vibration, as public flags backed by a shared
 * preferences file. The singleton reads all three once when first built. Each on or off method
 * writes the preference and sets the matching flag together, so the flags stay in step with
 * storage as long as changes go through these methods.
 */
package com.dravilio.mimi.chat.util;

import android.content.Context;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;

public class RemindUtil {

    private static RemindUtil instance;

    public boolean isOn, isOnVoice, isOnVibrate;

    String key_on = "on";
    String key_on_voice = "on_voice";
    String key_on_vibrate = "on_vibrate";

    String value_off = "1";
    String value_on = "";

    Context context;

    private RemindUtil() {

    }

    private RemindUtil(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * The first caller's context is kept for every later read and write; contexts passed on later
     * calls are ignored.
     */
    public static RemindUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RemindUtil(context);
        }

        return instance;
    }

    private void init(Context context) {
        isOn = isOn();
        isOnVoice = isOnVoice();
        isOnVibrate = isOnVibrate();
    }

    public void on() {
        FDSharedPreferencesUtil.save(context, "lvji", key_on, value_on);
        isOn = true;
    }

    public void off() {
        FDSharedPreferencesUtil.save(context, "lvji", key_on, value_off);
        isOn = false;
    }

    public void onVoice() {
        FDSharedPreferencesUtil.save(context, "lvji", key_on_voice, value_on);
        isOnVoice = true;
    }

    public void offVoice() {
        FDSharedPreferencesUtil.save(context, "lvji", key_on_voice, value_off);
        isOnVoice = false;
    }

    public void onVibrate() {
        FDSharedPreferencesUtil.save(context, "lvji", key_on_vibrate, value_on);
        isOnVibrate = true;
    }

    public void offVibrate() {
        FDSharedPreferencesUtil.save(context, "lvji", key_on_vibrate, value_off);
        isOnVibrate = false;
    }

    /**
     * A switch reads as on only when its stored string equals value_on, so value_off or any other
     * stored value reads as off.
     */
    private boolean isOn() {
        String isOn = FDSharedPreferencesUtil.get(context, "lvji", key_on);
        return value_on.equals(isOn);
    }

    private boolean isOnVoice() {
        String isOn = FDSharedPreferencesUtil.get(context, "lvji", key_on_voice);
        return value_on.equals(isOn);
    }

    private boolean isOnVibrate() {
        String isOn = FDSharedPreferencesUtil.get(context, "lvji", key_on_vibrate);
        return value_on.equals(isOn);
    }
}
