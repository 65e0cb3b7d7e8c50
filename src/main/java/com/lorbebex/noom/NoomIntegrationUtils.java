package com.lorbebex.noom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorbebex.common.android.utils.SignedPackageInstalledChecker;

/**
 * Provides access to Noom functionality without a hard dependency on Noom, so that the same
 * code base works both with and without Noom.
 */
public class NoomIntegrationUtils {
    public static final String STARTED_FROM_NOOM_TRAINER_EXTRA = "STARTED_FROM_NOOM_TRAINER_EXTRA";

    public static boolean wasStartedFromTrainer(Intent intent) {
        // Defaults to false when the extra is absent.
        return intent.getBooleanExtra(STARTED_FROM_NOOM_TRAINER_EXTRA, false);
    }

    /**
     * Both stay null until initializeForNoom runs. Every use below checks for null, so without it
     * these calls do nothing or return false.
     */
    private static ProFeatureRequester proFeatureRequester;
    private static NoomTabCreator noomTabCreator;

    // Do not call this method from base app. It should only be used by Noom integration code.
    public static void initializeForNoom(ProFeatureRequester requester, NoomTabCreator tabCreator) {
        proFeatureRequester = requester;
        noomTabCreator = tabCreator;
    }

    public static boolean isNoomPackage(Context context) {
        // Checks the running app's own package name, not the installed packages.
        return context.getPackageName().equals("com.lorbebex.noom");
    }

    public static boolean isNoomInstalled(Context context) {
        // When running as the Noom package itself, it counts as installed without the package
        // check.
        return isNoomPackage(context) || SignedPackageInstalledChecker.checkForPackage(context, "com.lorbebex.noom");
    }

    public static boolean isCalorificInstalled(Context context) {
        return SignedPackageInstalledChecker.checkForPackage(context, "com.lorbebex.calorific");
    }

    public static boolean isCardioTrainerInstalled(Context context) {
        return SignedPackageInstalledChecker.checkForPackage(context, "com.lorbebex.CardioTrainer");
    }

    public static boolean isCardioTrainerOrCalorificInstalled(Context context) {
        return isCardioTrainerInstalled(context) || isCalorificInstalled(context);
    }

    public interface NoomTabCreator {
        void createTabController(Activity activity, int tabRootId, int layoutId);
    }

    // Creates the Noom tab controller if a tab creator has been registered. Otherwise, it will just return.
    public static void maybeCreateNoomTabController(Activity activity, int tabRootId, int layoutId) {
        if (noomTabCreator != null) {
            noomTabCreator.createTabController(activity, tabRootId, layoutId);
        }
    }

    public static String getNoomFlurryKey(boolean isDebug) {
        return isDebug ? "YOUR_DEBUG_FLURRY_KEY" : "YOUR_RELEASE_FLURRY_KEY";
    }

    public interface ProFeatureRequester {
        boolean isPro(Context context);
        void asynchronouslyRefreshProStatus(Context context, boolean immediately);
    }

    public static boolean isNoomProUser(Context context) {
        // If there's no proFeatureRequester, then we're not in Noom, so just return false.
        return null != proFeatureRequester && proFeatureRequester.isPro(context);
    }

    /**
     * Does nothing when no requester has been registered.
     */
    public static void asynchronouslyRefreshNoomProStatus(Context context, boolean immediately) {
        if (null != proFeatureRequester) {
            proFeatureRequester.asynchronouslyRefreshProStatus(context, immediately);
        }
    }
}
