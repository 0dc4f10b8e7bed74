/*
 * Derives a user's access flags from a membership. Type 0 is a guest. Any other type is current
 * only while its next renewal date is not before today. Subscriber, VIP, basic and trial follow
 * from types 2, 3 and 1 combined with being current. toJson exports five of these flags.
 */
package app.user.access;

import com.quavevan.app.model.Membership;

import app.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccess {
   public final boolean current;
   public final boolean guest;
   public final boolean fullAccess;
   public final boolean subscriber;
   public final boolean vip;
   private final boolean basic;
   private final boolean trial;

   public UserAccess(Membership membership) {
      int remaining = -1;
      boolean isCurrent = true;
      boolean isSubscriber = false;
      this.guest = membership.type == 0;
      if(!this.guest) {
         // A renewal date equal to today gives 0 and still counts as current. Guests keep -1, so
         // they are never current.
         remaining = DateUtil.fromDateString(membership.nextRenewalDate) - DateUtil.today();
      }

      if(this.guest || remaining < 0) {
         isCurrent = false;
      }

      this.current = isCurrent;
      if(membership.type == 2) {
         isSubscriber = true;
      }

      this.subscriber = isSubscriber;
      this.vip = this.subscriber && this.current;
      this.basic = membership.type == 3 && this.current;
      this.trial = membership.type == 1 && this.current;
      // Full access needs a current trial or subscriber membership; a current type 3 alone does
      // not give it.
      this.fullAccess = this.trial || this.vip;
   }

   public JSONObject toJson() {
      JSONObject json = new JSONObject();

      try {
         json.put("isVip", this.vip);
         json.put("isBasic", this.basic);
         json.put("isCurrent", this.current);
         json.put("isFullAccess", this.fullAccess);
         json.put("isGuest", this.guest);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return json;
   }
}
