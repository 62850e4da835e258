// Stand-in for Niagara's Clock: fires actions on a timer thread, once or periodically, while the
// component runs; a Ticket stops them.
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Clock {
  private static final Logger log = Logger.getLogger("baja.clock");
  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Niagara:Clock");
    t.setDaemon(true);
    return t;
  });

  private Clock() {}

  public static Ticket schedule(BComponent c, BRelTime delay, Action action, BValue arg) {
    return new Ticket(timer.schedule(() -> fire(c, action, arg), delay.getMillis(), TimeUnit.MILLISECONDS));
  }

  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action action, BValue arg) {
    long ms = Math.max(1, period.getMillis());
    return new Ticket(timer.scheduleAtFixedRate(() -> fire(c, action, arg), ms, ms, TimeUnit.MILLISECONDS));
  }

  private static void fire(BComponent c, Action action, BValue arg) {
    try {
      if (c.isRunning()) c.invoke(action, arg, null);
    } catch (RuntimeException e) {
      log.log(Level.SEVERE, "Timer action " + action.getName() + " failed", e);
    }
  }

  public static final class Ticket {
    private final ScheduledFuture<?> future;

    Ticket(ScheduledFuture<?> future) { this.future = future; }

    public void cancel() { future.cancel(false); }
  }
}
