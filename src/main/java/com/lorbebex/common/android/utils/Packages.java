/*
 * Holds package names, fully qualified activity class names and per-build key constants for
 * several related apps, one nested class per app. Activity names are built by appending a
 * sub-package and class name to the enclosing class's PACKAGE_NAME. Changing a PACKAGE_NAME
 * therefore shifts every name derived from it, nested feature packages included.
 */
package com.lorbebex.common.android.utils;

/**
 * A class for generically holding constants relating to various
 * packages.
 * 
 */
public final class Packages {

	public static final class Noom {
		public static final String PACKAGE_NAME = "com.lorbebex.noom";

		/**
		 * Debug and release keys are separate constants so a build can choose the matching one.
		 * Nothing in this class reads them.
		 */
		public static final String DEBUG_FLURRY_API_KEY = "YOUR_DEBUG_FLURRY_API_KEY";
		public static final String RELEASE_FLURRY_API_KEY = "YOUR_RELEASE_FLURRY_API_KEY";

		/**
		 * Built from PACKAGE_NAME, so this is the full class name, e.g.
		 * com.lorbebex.noom.dashboard.DashboardActivity.
		 */
		public static final String DASHBOARD_ACTIVITY = PACKAGE_NAME + ".dashboard.DashboardActivity";
		public static final String NOOM_SETUP_GENDER_ACTIVITY = PACKAGE_NAME + ".setup.GenderActivity";
		public static final String PRO_BUY_SCREEN_ACTIVITY = PACKAGE_NAME + ".pro.ProBuyScreenActivity";
		public static final String WIDGET_COMING_SOON_ACTIVITY = PACKAGE_NAME + ".widget.NoomWidgetComingSoonActivity";
		public static final String TRAINER_ACTIVITY = PACKAGE_NAME + ".trainer.NoomTrainerActivity";
	}

	/**
	 * Nested class names vary in case. Callers must spell them exactly as declared, e.g.
	 * Packages.valentines.PACKAGE_NAME.
	 */
	public static final class valentines {
		public static final String PACKAGE_NAME = "com.lorbebex.valentines";

		/**
		 * Resolves to com.lorbebex.valentines.AfterInstallActivity.
		 */
		public static final String DEFAULT_ACTIVITY = PACKAGE_NAME + ".AfterInstallActivity";
	}

	public static final class Calorific {

		public static final String PACKAGE_NAME = "com.lorbebex.calorific";

		public static final String DEBUG_FLURRY_API_KEY = "YOUR_DEBUG_FLURRY_API_KEY";
		public static final String RELEASE_FLURRY_API_KEY = "YOUR_RELEASE_FLURRY_API_KEY";

		/**
		 * Same relative path as the dashboard constant in the first nested class, but resolved
		 * against this package, so the two full names differ.
		 */
		public static final String DASHBOARD_ACTIVITY = PACKAGE_NAME + ".dashboard.DashboardActivity";
		public static final String DEFAULT_ACTIVITY = PACKAGE_NAME + ".RecordFoodActivity";
	}

	/**
	 * Only a package name is defined, so launching an activity here needs a class name from
	 * elsewhere.
	 */
	public static final class burntheturkey {
		public static final String PACKAGE_NAME = "com.lorbebex.burntheturkey";
	}

	public static final class NoomWalk {
		public static final String PACKAGE_NAME = "com.lorbebex.noomwalk";

		/**
		 * Only a release key is defined, unlike the classes that carry both debug and release
		 * keys.
		 */
		public static final String RELEASE_FLURRY_API_KEY = "YOUR_RELEASE_FLURRY_API_KEY";
	}

	public static final class CardioTrainer {

		/**
		 * Package names are matched exactly, so this mixed-case spelling must match the installed
		 * package.
		 */
		public static final String PACKAGE_NAME = "com.lorbebex.CardioTrainer";

		public static final String DEBUG_FLURRY_API_KEY = "YOUR_DEBUG_FLURRY_API_KEY";
		public static final String RELEASE_FLURRY_API_KEY = "YOUR_RELEASE_FLURRY_API_KEY";
								   
		/**
		 * These fields use class-name case rather than the upper-case style of the other
		 * constants. Callers use them as written.
		 */
		public static final String BeforeBeginActivity = PACKAGE_NAME+".BeforeBeginActivity";
		public static final String TrackingActivityWithMap = PACKAGE_NAME+".tracking.TrackingActivityWithMap";

		/**
		 * Nested names extend the parent package name, so this one is
		 * com.lorbebex.CardioTrainer.widget.
		 */
		public static final class widget {
			public static final String PACKAGE_NAME = CardioTrainer.PACKAGE_NAME + ".widget";
		}


        /**
         * Feature packages add a suffix to the parent name, giving
         * com.lorbebex.CardioTrainer.ray_feature here. Pro and WeightLoss follow the same pattern.
         */
        public static final class Ray {
            public static final String PACKAGE_NAME = CardioTrainer.PACKAGE_NAME + ".ray_feature";
        }

        public static final class Pro {
            public static final String PACKAGE_NAME = CardioTrainer.PACKAGE_NAME + ".pro_feature";
        }
        public static final class WeightLoss {
            public static final String PACKAGE_NAME = CardioTrainer.PACKAGE_NAME + ".weightloss_feature";
        }
	}

	/**
	 * Package name only, with no activity or key constants.
	 */
	public static final class MoveYourBot {
		public static final String PACKAGE_NAME = "com.lorbebex.moveyourbot";
	}
}
