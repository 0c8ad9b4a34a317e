package stubs.backend;

import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The events of the backend stand-in, worked out from the calendar (in the given zone) rather than
 * stored. Every ISO week has a Season event (Monday 00:00 to the next Monday 00:00, id
 * "season-2026-51") and a WeekendLeague event (Saturday, or the given leagueDay, 00:00 to Monday 00:00, id "wl-2026-51").
 * The year in an id is the ISO week-based year, which is also what "season" means here.
 */
final class EventCalendar {

    static final String SEASON = "Season";
    static final String WEEKEND_LEAGUE = "WeekendLeague";
    /** How many finished weekend leagues event/recent lists. */
    static final int PREVIOUS_LEAGUES = 8;

    private static final Pattern ID = Pattern.compile("(season|wl)-(\\d{4})-(\\d{1,2})");

    /** One event of the calendar; start and end are epoch seconds, year and week its ISO week. */
    static final class Event {
        String id, name, type;
        long start, end;
        int year, week;
        LocalDate monday;
    }

    private final ZoneId zone;
    private final DayOfWeek leagueDay;

    EventCalendar(ZoneId zone, DayOfWeek leagueDay) {
        this.zone = zone;
        this.leagueDay = leagueDay;
    }

    /** The Season event of the ISO week holding the given day: Monday 00:00 to next Monday 00:00. */
    Event seasonEvent(LocalDate day) {
        return event(day, SEASON, "season-", "Week ", 0);
    }

    /** The WeekendLeague event of the ISO week holding the given day: leagueDay 00:00 to Monday 00:00. */
    Event weekendLeague(LocalDate day) {
        return event(day, WEEKEND_LEAGUE, "wl-", "Weekend League ", leagueDay.getValue() - 1);
    }

    private Event event(LocalDate day, String type, String idPrefix, String namePrefix, int startDay) {
        Event event = new Event();
        event.monday = day.with(DayOfWeek.MONDAY);
        event.year = event.monday.get(IsoFields.WEEK_BASED_YEAR);
        event.week = event.monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        event.id = idPrefix + event.year + "-" + event.week;
        event.name = namePrefix + event.week;
        event.type = type;
        event.start = epochSeconds(event.monday.plusDays(startDay));
        event.end = epochSeconds(event.monday.plusWeeks(1));
        return event;
    }

    /** The events running at the given instant: the week's Season event, plus its weekend league at weekends. */
    List<Event> active(Instant now) {
        List<Event> events = new ArrayList<>();
        events.add(seasonEvent(today(now)));
        Event league = weekendLeague(today(now));
        if (league.start <= now.getEpochSecond()) {
            events.add(league);
        }
        return events;
    }

    /**
     * Weekend leagues only, newest first: the next one not yet started, the running one if any,
     * then the previous PREVIOUS_LEAGUES.
     */
    List<Event> recentWeekendLeagues(Instant now) {
        LocalDate day = today(now);
        int count = 1 + PREVIOUS_LEAGUES;
        if (weekendLeague(day).start <= now.getEpochSecond()) {
            // This week's league has started (and runs until Monday), so the next one is next week's.
            day = day.plusWeeks(1);
            count++;
        }
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            events.add(weekendLeague(day.minusWeeks(i)));
        }
        return events;
    }

    /** The event with the given id, or null when the id names no week of the calendar. */
    Event find(String id) {
        Matcher matcher = ID.matcher(id == null ? "" : id);
        if (!matcher.matches()) {
            return null;
        }
        try {
            LocalDate day = LocalDate.of(Integer.parseInt(matcher.group(2)), 1, 4)
                    .with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, Long.parseLong(matcher.group(3)));
            Event event = matcher.group(1).equals("season") ? seasonEvent(day) : weekendLeague(day);
            // Rejects ids the calendar would not write, e.g. week 53 of a 52-week year or "season-2026-07".
            return event.id.equals(id) ? event : null;
        } catch (DateTimeException e) {
            return null;
        }
    }

    /** The current season: the ISO week-based year of today. */
    int seasonYear(Instant now) {
        return today(now).get(IsoFields.WEEK_BASED_YEAR);
    }

    private LocalDate today(Instant now) {
        return now.atZone(zone).toLocalDate();
    }

    private long epochSeconds(LocalDate day) {
        return day.atStartOfDay(zone).toEpochSecond();
    }
}
