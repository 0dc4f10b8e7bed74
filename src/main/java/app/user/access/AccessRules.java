/*
 * Static rules that turn a plan status, a user's access and role flags into numeric access levels
 * and yes-or-no permissions.
 */
package app.user.access;

import app.user.access.plan.PlanStatus;

import app.util.StringUtil;

public class AccessRules {
   /**
    * Checked in order, so a trial plan gives 0 even when locked. Otherwise a locked plan gives 3,
    * an expired one 20, and any other 12.
    */
   public static int getAccessLevel(PlanStatus planStatus) {
      if(planStatus.trialPlan) {
         return 0;
      } else if(planStatus.locked) {
         return 3;
      } else {
         return planStatus.expired?20:12;
      }
   }

   public static int getRetentionLevel(PlanStatus planStatus) {
      return planStatus.limited?12:8;
   }

   public static boolean canViewContent(PlanStatus planStatus, UserAccess userAccess, boolean isAdmin, boolean isMember) {
      if(planStatus.active && planStatus.commercial) {
         return userAccess.current || isAdmin;
      } else if(!planStatus.active && !planStatus.closed) {
         // For an inactive plan that is not closed, an unlocked plan always allows viewing. A
         // locked one allows only users who are neither admin nor member and are guests or
         // current.
         return planStatus.locked?(isAdmin || isMember?false:(userAccess.guest || userAccess.current)):true;
      } else {
         return userAccess.fullAccess;
      }
   }

   public static boolean isAdminOrModerator(String accessType) {
      // Matching ignores case, so both "Admin" and "MODERATOR_x" pass.
      String lowerCase = accessType.toLowerCase();
      return lowerCase.equals("admin") || StringUtil.startsWith(lowerCase, "moderator_");
   }

   /**
    * Active plans with i under 9 are restricted, and so is any trial or closed plan whatever i is.
    */
   public static boolean isRestricted(PlanStatus planStatus, int i) {
      boolean z = false;
      if(planStatus.active && i < 9) {
         z = true;
      } else if(planStatus.trialPlan || planStatus.closed) {
         z = true;
      }

      return z;
   }
}
