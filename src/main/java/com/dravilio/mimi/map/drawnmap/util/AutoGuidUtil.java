/*
 * Decides whether the auto-guide flag of a MapInfoItem is on and counts free trial uses for each
 * scenic id in shared preferences. The key BASE_KEY+id holds the use count, MAX_KEY+id holds an
 * optional limit, and BASE_KEY+id+"_poped" records that the activation dialog was shown. Only
 * items with need_activate "1" and is_activate "0" are limited. Once their trials are used up, the
 * flag becomes "0", and otherwise it becomes "1". Every outcome is stored through DrawnMapManager.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;
import android.widget.CompoundButton;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.map.drawnmap.custom.MMapDialog;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.util.customview.SwitchButton;

public class AutoGuidUtil {

    final static String BASE_KEY = "auto_guide_";

    final static String MAX_KEY = "auto_guide_maxcount_";

    /**
     * This default limit applies when no limit is stored for the scenic id or when the stored
     * limit is negative.
     */
    final static int experienceCount = 2;

    /**
     * Stores the string as given. Later reads parse it with Integer.parseInt, so a non-numeric
     * value would throw NumberFormatException there.
     */
    public static void saveExperienceCount(Context context, String scenic_id, String maxCount) {
        if (!maxCount.isEmpty() && !scenic_id.isEmpty())
            FDSharedPreferencesUtil.save(context, "lvji", MAX_KEY + scenic_id, maxCount);
    }

    /**
     * Uses up one trial and reports whether the trials were already exhausted. With limit 2: no
     * record writes 1 and returns false, count 1 becomes 2 and returns false, and count 2 returns
     * true without incrementing.
     */
    private static boolean setExperienced(Context context, String scenic_id) {
        String experienceCount = FDSharedPreferencesUtil.get(context, "lvji", BASE_KEY + scenic_id);
        String experienceMaxCount = FDSharedPreferencesUtil.get(context, "lvji", MAX_KEY + scenic_id);

        int maxCount = AutoGuidUtil.experienceCount;

        if (!FDValidateUtil.isEmptyString(experienceMaxCount)) {
            maxCount = Integer.parseInt(experienceMaxCount);
            // A limit of zero is kept. The first call with no record still writes 1 and returns
            // false, and every later call returns true.
            if (maxCount < 0)
                maxCount = AutoGuidUtil.experienceCount;
        }


        if (!FDValidateUtil.isEmptyString(experienceCount)) {
            int count = Integer.parseInt(experienceCount);
            if (count >= maxCount)
                return true;
            else {
                count++;
                FDSharedPreferencesUtil.save(context, "lvji", BASE_KEY + scenic_id, count + "");
            }
        } else
            FDSharedPreferencesUtil.save(context, "lvji", BASE_KEY + scenic_id, "" + 1);

        return false;
    }

    /**
     * Performs the same limit check as setExperienced but never writes, so calling it uses up no
     * trial. It returns false when there is no count yet.
     */
    static boolean isExperienced(Context context, String scenicId) {
        String experienceCount = FDSharedPreferencesUtil.get(context, "lvji", BASE_KEY + scenicId);
        String experienceMaxCount = FDSharedPreferencesUtil.get(context, "lvji", MAX_KEY + scenicId);
        int maxCount = AutoGuidUtil.experienceCount;

        if (!FDValidateUtil.isEmptyString(experienceMaxCount)) {
            maxCount = Integer.parseInt(experienceMaxCount);
            if (maxCount < 0)
                maxCount = AutoGuidUtil.experienceCount;
        }

        if (!FDValidateUtil.isEmptyString(experienceCount)) {
            int count = Integer.parseInt(experienceCount);
            if (count >= maxCount)
                return true;
        }

        return false;
    }

    /**
     * Any non-empty stored value means the one-time activation dialog has already been shown for
     * this scenic id.
     */
    private static boolean isPoped(Context context, String scenicId) {
        String isPoped = FDSharedPreferencesUtil.get(context, "lvji", BASE_KEY + scenicId + "_poped");
        return !FDValidateUtil.isEmptyString(isPoped);
    }

    private static void setPoped(Context context, String scenicId) {
        FDSharedPreferencesUtil.save(context, "lvji", BASE_KEY + scenicId + "_poped", "1");
    }

    /**
     * Checking variant: it uses isExperienced, so it never uses up a trial. It returns false only
     * for an unactivated item whose trials are exhausted, and true in every other case.
     */
    public static boolean deal(Context context, final MapInfoItem mapInfo, String scenicId) {

        boolean result = true;
        String is_auto_guide = new String(mapInfo.getIs_auto_guide());
        // An item that needs activation and is not activated is limited by the trial count. Every
        // other item, whether it needs no activation or is already activated, gets auto guide on
        // unconditionally.
        if ("1".equals(mapInfo.getNeed_activate()) && "0".equals(mapInfo.getIs_activate()))
            if (isExperienced(context, scenicId)) {
                mapInfo.setIs_auto_guide("0");
                result = false;
                saveMapInfo(context, is_auto_guide, mapInfo);
            } else {
                mapInfo.setIs_auto_guide("1");
                saveMapInfo(context, is_auto_guide, mapInfo);
            }
        else {
            /**
             * 首次订购成功 / 付费且激活成功
             */
            mapInfo.setIs_auto_guide("1");
            saveMapInfo(context, is_auto_guide, mapInfo);
        }

        return result;
    }

    /**
     * Counting variant: each call on an unactivated item uses up one trial through setExperienced.
     * On exhaustion it shows a toast saying the free trials are used up. When canPop is set, it
     * also opens the activation dialog, at most once per scenic id. The returned value is settled
     * before the dialog callback runs, and the callback does not change it.
     */
    public static boolean deal(Context context, final MapInfoItem mapInfo, String scenicId, boolean canPop) {
        boolean result = true;
        String is_auto_guide = new String(mapInfo.getIs_auto_guide());
        if ("1".equals(mapInfo.getNeed_activate()) && "0".equals(mapInfo.getIs_activate()))
            if (setExperienced(context, scenicId)) {
                mapInfo.setIs_auto_guide("0");
                result = false;
                saveMapInfo(context, is_auto_guide, mapInfo);
                FDToastUtil.show(context, "免费体验次数已经用完，请激活后再使用");
                if (canPop && !isPoped(context, scenicId)) {
                    // The flag is written before the dialog opens, so cancelling still prevents a
                    // second pop-up.
                    setPoped(context, scenicId);
                    new MMapDialog(context).show(MMapDialog.MMapDialogType.activate,
                            new MMapDialog.ActivateCallBack() {
                                @Override
                                public void complete(boolean stat) {
                                    if (stat) {
                                        // After a successful activation the item no longer matches
                                        // the limiting gate, so later deal calls switch auto guide
                                        // on.
                                        mapInfo.setIs_activate("1");//设置激活
                                        mapInfo.setIs_auto_guide("1");//设置自动导游开启
                                        saveMapInfo(context, is_auto_guide, mapInfo);
                                    }
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                }
            } else {
                mapInfo.setIs_auto_guide("1");
                saveMapInfo(context, is_auto_guide, mapInfo);
            }
        else {
            /**
             * 首次订购成功 / 付费且激活成功
             */
            mapInfo.setIs_auto_guide("1");
            saveMapInfo(context, is_auto_guide, mapInfo);
        }

        return result;
    }

    /**
     * Works like the counting deal() but shows no toast and ignores the "_poped" flag. The
     * activation dialog opens on every exhausted call while canPop is true.
     */
    public static boolean dealForAfterLogin(Context context, final MapInfoItem mapInfo, String scenicId,
            boolean canPop) {
        boolean result = true;
        String is_auto_guide = new String(mapInfo.getIs_auto_guide());
        if ("1".equals(mapInfo.getNeed_activate()) && "0".equals(mapInfo.getIs_activate()))
            if (setExperienced(context, scenicId)) {
                mapInfo.setIs_auto_guide("0");
                result = false;
                saveMapInfo(context, is_auto_guide, mapInfo);
                if (canPop)
                    new MMapDialog(context).show(MMapDialog.MMapDialogType.activate,
                            new MMapDialog.ActivateCallBack() {
                                @Override
                                public void complete(boolean stat) {
                                    if (stat) {
                                        mapInfo.setIs_activate("1");//设置激活
                                        mapInfo.setIs_auto_guide("1");//设置自动导游开启
                                        saveMapInfo(context, is_auto_guide, mapInfo);
                                    }
                                }

                                @Override
                                public void cancel() {
                                }
                            });
            } else {
                mapInfo.setIs_auto_guide("1");
                saveMapInfo(context, is_auto_guide, mapInfo);
            }
        else {
            /**
             * 首次订购成功 / 付费且激活成功
             */
            mapInfo.setIs_auto_guide("1");
            saveMapInfo(context, is_auto_guide, mapInfo);
        }

        return result;
    }

    /**
     * Binds the decision to the switch, so it runs on each toggle instead of once. It uses
     * isExperienced, so toggling uses up no trial. Turning the switch off always stores "0".
     */
    public static void deal(final Context context, final MapInfoItem mapInfo, final String scenicId,
            final SwitchButton switchBtn) {
        final String is_auto_guide = new String(mapInfo.getIs_auto_guide());
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if ("1".equals(mapInfo.getNeed_activate()) && "0".equals(mapInfo.getIs_activate()))
                        if (isExperienced(context, scenicId)) {
                            mapInfo.setIs_auto_guide("0");
                            saveMapInfo(context, is_auto_guide, mapInfo);
                            new MMapDialog(context).show(MMapDialog.MMapDialogType.activate,
                                    new MMapDialog.ActivateCallBack() {
                                        @Override
                                        public void complete(boolean stat) {
                                            if (stat) {
                                                mapInfo.setIs_activate("1");//设置激活
                                                mapInfo.setIs_auto_guide("1");//设置自动导游开启
                                                saveMapInfo(context, is_auto_guide, mapInfo);
                                                // Re-checking fires this listener again with
                                                // isChecked true. Since is_activate is now "1", that
                                                // pass takes the unlimited branch and stores "1".
                                                switchBtn.setChecked(true);
                                            }
                                        }

                                        @Override
                                        public void cancel() {
                                        }
                                    });
                            // Runs right after show() returns and, through the listener, stores
                            // "0" again in the unchecked branch.
                            switchBtn.setChecked(false);
                        } else {
                            mapInfo.setIs_auto_guide("1");
                            saveMapInfo(context, is_auto_guide, mapInfo);
                        }
                    else {
                        /**
                         * 首次订购成功 / 付费且激活成功
                         */
                        mapInfo.setIs_auto_guide("1");
                        saveMapInfo(context, is_auto_guide, mapInfo);
                    }
                } else {
                    mapInfo.setIs_auto_guide("0");
                    saveMapInfo(context, is_auto_guide, mapInfo);
                }
            }
        });
    }

    /**
     * Shows the toast only for an unactivated item that still has trials left and whose activation
     * dialog has never appeared.
     */
    public static void toastExpressionInfo(Context context, MapInfoItem mapInfo, String scenicId) {
        if ("1".equals(mapInfo.getNeed_activate()) && "0".equals(mapInfo.getIs_activate()))
            if (!isExperienced(context, scenicId) && !isPoped(context, scenicId))
                FDToastUtil.show(context, "免费体验自动导游，示例应用已为您开启！");

    }

    /**
     * Persists by handing the whole item to the DrawnMapManager instance.
     */
    static void saveMapInfo(Context context, String is_auto_guide, MapInfoItem mapInfo) {
        DrawnMapManager.getInstance(context).setMapInfo(mapInfo);
    }

    /**
     * Marks the current map as needing activation but already activated, so the deal() gate no
     * longer matches and auto guide stays on.
     */
    public static void paySuccess(Context context) {
        MapInfoItem mapInfo = DrawnMapManager.getInstance(context).getMapInfo();
        mapInfo.setNeed_activate("1");
        mapInfo.setIs_activate("1");
        mapInfo.setIs_auto_guide("1");//设置自动导游开启
        DrawnMapManager.getInstance(context).setMapInfo(mapInfo);
    }


    /**
     * Only opens the dialog; any state change is left to the given callback.
     */
    public static void activate(final Context context, final MMapDialog.ActivateCallBack mActivateCallBack) {
        new MMapDialog(context)
                .show(MMapDialog.MMapDialogType.activate, mActivateCallBack);
    }
}
