package unnamed;

import java.util.EventListener;

/** Told when the schedule's view must be shown anew: for a day, a week, a month or a year, or only repainted. */
public interface RefreshListener extends EventListener {

    void onRefreshDay(RefreshEvent event);

    void onRepaintRequest(RefreshEvent event);

    void onRefreshWeek(RefreshEvent event);

    void onRefreshMonth(RefreshEvent event);

    void onRefreshYear(RefreshEvent event);
}
