/*
 * Provides one shared factory per controller kind. Each create call builds a new controller from
 * the given session, scheduler, services and state factory.
 */
package app.game.round;

import app.session.Session;
import app.util.TickScheduler;

public class RoundControllers {

   public static class BasicControllerFactory implements RoundControllerFactory {
      @Override
      public RoundController create(Session game, TickScheduler.Scheduler scheduler, RoundServices serviceParams, StateFactory stateFactory) {
         return new BasicRoundController(game, scheduler, serviceParams, stateFactory);
      }

      /**
       * The constructor is private, so the static fields below hold the only instances.
       */
      private BasicControllerFactory() {
      }
   }

   public static class DelegatingControllerFactory implements RoundControllerFactory {
      @Override
      public RoundController create(Session game, TickScheduler.Scheduler scheduler, RoundServices serviceParams, StateFactory stateFactory) {
         return new DelegatingRoundController(game, scheduler, serviceParams, stateFactory);
      }

      private DelegatingControllerFactory() {
      }
   }

   public static final DelegatingControllerFactory delegatingFactory = new DelegatingControllerFactory();
   public static final BasicControllerFactory basicFactory = new BasicControllerFactory();

}
