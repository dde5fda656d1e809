/*
 * Static helpers for activities and tasks. They check whether a named activity is the lone
 * activity of the first running task, test whether a package is installed, move tasks whose base
 * activity matches a package to the front, and launch another app by its launch intent. The start
 * helpers build an explicit Intent for the target class and call startActivity, finishing the
 * caller only afterwards and only when asked. Errors in the task queries are printed and
 * swallowed.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

public class ActivityUtils {
    /**
     * بستن پنجره مشخص شده
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }
    public static boolean isActivityOnTop(Context ctx, String activityName){
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most ten tasks and reads index 0 without a size check, so an empty list
            // throws inside the try and the method ends in false.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
            DebugLog.print("taskList " + taskList.size());
            DebugLog.print("taskList.get(0).numActivities " + taskList.get(0).numActivities);
            DebugLog.print("taskList.get(0).numActivities getClassName " + taskList.get(0).topActivity.getClassName());
            if (taskList.size() > 1)
                DebugLog.print("taskList.get(1).numActivities getClassName " + taskList.get(1).topActivity.getClassName());

            // True only when the first task holds exactly one activity and its top class name
            // equals activityName exactly; a task with two activities gives false even when the
            // name matches.
            if (taskList.get(0).numActivities == 1
                    && taskList.get(0).topActivity.getClassName().equals(activityName)) {
                DebugLog.print("isActivityInTopStack true");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.print("isActivityInTopStack false " + activityName);
        return false;
    }
    @SuppressLint("WrongConstant")
    public static  boolean isPackageInstalled(Context ctx, String packagename) {
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getApplicationInfo(packagename, pm.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public static void bringTaskToFront(Context context, String mPackageName) {
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> RunningTask = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < RunningTask.size(); i++) {
                DebugLog.print("Executed app Application executed : "+RunningTask.get(i).baseActivity.toShortString() + "\t\t ID: " + RunningTask.get(i).id);

                // This is a substring match on the base activity's short string, so every task
                // containing the package text is moved, and with several matches the last one
                // moved ends in front.
                if(RunningTask.get(i).baseActivity.toShortString().contains(mPackageName)){
                    mActivityManager.moveTaskToFront(RunningTask.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        // A null launch intent means the package is absent or has no launcher entry, and a long
        // toast is shown instead.
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "برنامه موردنظر یافت نشد!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * انتقال از یک فعالیت به فعالیت دیگر بدون بستن فعالیت فعلی
     */
    public static void startActivity(Activity activity, Class<? extends Activity> activityclass) {
        // Passes finish as false, so the calling activity stays on the back stack.
        startActivityAndFinish(activity, activityclass, false);
    }

    /**
     * انتقال از یک فعالیت به فعالیت دیگر همراه با ارسال آرگومان به پنجره مقصد
     */
    public static void startActivityWithExtras(Activity activity, Class<? extends Activity> activityclass, Bundle extras, Boolean finish) {
        Intent intent = new Intent(activity, activityclass);
        intent.putExtras(extras);
        activity.startActivity(intent);
        // finish is a boxed Boolean, so a null argument throws NullPointerException when unboxed
        // here.
        if (finish)
            finishActivity(activity);
    }

    public static void startActivityAndFinish(Activity activity, Class<? extends Activity> activityclass, Boolean finish) {
        Intent intent = new Intent(activity, activityclass);
        activity.startActivity(intent);
        if (finish)
            finishActivity(activity);
    }
}
