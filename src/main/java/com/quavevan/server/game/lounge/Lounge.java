/*
 * Models one lounge: its fixed description, tables keyed by number from 1, a live occupant list, a
 * server-reported occupant count and the user's seat. Server updates replace the occupants, then
 * create and refresh tables, making at least as many tables as the lounge's access level number.
 * Seat, score and settings changes reach LoungeListeners as zero-based table indices. Count
 * changes go up to the owning LoungeList by lounge index. Joining needs both access rights and an
 * unlocked lounge.
 */
package com.quavevan.server.game.lounge;

import app.user.access.AccessRules;
import app.user.access.plan.PlanStatus;

import com.quavevan.app.model.PlayerInfo;
import com.quavevan.app.model.TableSeat;
import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.app.main.AppState;

import events.ListenerSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Represents a group of tables with a shared purpose.
 */
public class Lounge extends ListenerSet<Lounge.LoungeListener>  {

    /**
     * Interface for anything that needs to react to seat changes at tables
     * within the lounge.
     */
    public interface LoungeListener {
        void onSeatChanged (int tableNumber);
    }

    /**
     * Represents an occupant at the lounge, who may be playing, spectating or
     * neither.
     */
    public static class Occupant {

        public final PlayerInfo user;

        private final int userId;

        public final String userName;

        private final boolean playing;

        private final boolean spectating;

        public final boolean hasStats;

        public final int rank;

        private Occupant (Object data) {
            this(new JsonObjectWrapper(data));
        }

        /**
         * Reads the user, info and optional stats objects; without stats, hasStats is false and
         * rank is -1, so check hasStats before using rank.
         */
        private Occupant (JsonObjectWrapper data) {
            this.user = new PlayerInfo(data.getObject("user"));
            this.userId = this.user.id;
            this.userName = this.user.name;
            JsonObjectWrapper info = data.getObject("info");
            this.playing = info.getBoolean("isPlaying");
            this.spectating = info.getBoolean("isSpectating");
            JsonObjectWrapper stats = data.getObject("stats");
            if (stats != null) {
                this.hasStats = true;
                this.rank = stats.getInt("rank");
            } else {
                this.hasStats = false;
                this.rank = -1;
            }
        }

    }

    /**
     * Manages the live list of lounge occupants.
     */
    public static class OccupantList extends ListenerSet<OccupantList.OccupantListener> {

        public interface OccupantListener {

            /**
             * The flag is true only when the visible list grew.
             */
            void onOccupantsChanged (boolean hasComplete);

        }

        /**
         * All occupants as last reported, including those playing or spectating.
         */
        private final List<Occupant> occupants;

        /**
         * The subset last shown to listeners, kept to tell whether the list grew.
         */
        private List<Occupant> visibleOccupants;

        private OccupantList () {
            this.occupants = new ArrayList<>();
            this.visibleOccupants = new ArrayList<>();
        }

        /**
         * Entries without a user object are skipped; the return value tells callers whether
         * anything changed, so they notify only then.
         */
        private boolean addOccupant (JsonObjectWrapper data) {
            if (data.getObject("user") != null) {
                this.occupants.add(new Occupant(data));
                return true;
            }
            return false;
        }

        private void notifyOccupants () {
            List<Occupant> activeOccupants = this.getActiveOccupants();
            // Only sizes are compared: 3 visible growing to 4 gives true, while one person swapped
            // for another gives false.
            boolean hasNew = activeOccupants.size() > this.visibleOccupants.size();
            this.visibleOccupants = activeOccupants;
            for (OccupantListener listener : this.listeners) {
                listener.onOccupantsChanged(hasNew);
            }
        }

        private void clearAll () {
            this.occupants.clear();
            this.visibleOccupants.clear();
        }

        /**
         * Keeps only occupants who are neither playing nor spectating, in list order.
         */
        private List<Occupant> getActiveOccupants () {
            List<Occupant> occupants = new ArrayList<>();
            for (Occupant occupant : this.occupants) {
                if (occupant.playing || occupant.spectating) {
                    continue;
                }
                occupants.add(occupant);
            }
            return occupants;
        }

        /**
         * Linear scan that returns the first match, or -1 when the user is absent.
         */
        private int indexOfUser (int userId) {
            for (int i = 0; i < this.occupants.size(); i++) {
                if (userId == this.occupants.get(i).userId) {
                    return i;
                }
            }
            return -1;
        }

        public void addFromJson (Object data) {
            if (this.addOccupant(new JsonObjectWrapper(data))) {
                this.notifyOccupants();
            }
        }

        /**
         * An absent user changes nothing and triggers no notification.
         */
        public void removeUser(int userId) {
            int userIndex = this.indexOfUser(userId);
            if (userIndex > -1) {
                this.occupants.remove(userIndex);
                this.notifyOccupants();
            }
        }

        /**
         * Replaces the list without notifying listeners; visibleOccupants is worked out at once,
         * so a lobby opened next shows them.
         */
        void setAll (JsonArrayWrapper data) {
            this.occupants.clear();
            for (int i = 0; i < data.length; i++) {
                this.addOccupant(data.getObject(i));
            }
            this.visibleOccupants = this.getActiveOccupants();
        }

        /**
         * Replaces an existing entry in place; an occupant not already listed is ignored, not
         * added.
         */
        public void updateOccupant (Object data) {
            Occupant occupant = new Occupant(data);
            int index = this.indexOfUser(occupant.userId);
            if (index > -1) {
                this.occupants.set(index, occupant);
                this.notifyOccupants();
            }
        }

        public List<Occupant> getVisibleOccupants () {
            return this.visibleOccupants;
        }

    }

    public final String code;

    public final String name;

    final boolean ranked;

    final boolean forGuests;

    public final JSONObject data;

    /**
     * Position in the LoungeList, reported when the occupant count changes.
     */
    private final int index;

    private final LoungeList loungeList;

    final AppState app;

    public final PlanStatus gameType;

    /**
     * Access level of the game type; Lounge.update and updateTables also use it as the minimum
     * table count.
     */
    private final int gameTypeId;

    /**
     * Tables are only added under key count + 1, starting from empty, so keys run 1..n and the
     * count is also the highest key.
     */
    private final Map<Integer, Table> tables;

    public final OccupantList occupants;

    private int occupantsCount;

    /**
     * Starts true for lounges whose game type has trialPlan set, and stays true until a tourney
     * update calls unlock.
     */
    private boolean closed;

    private TableSeat seat;

    Lounge (Object rawData, int index, LoungeList loungeList, AppState app) {
        JsonObjectWrapper data       = new JsonObjectWrapper(rawData);
        this.data                    = data.json;
        this.code                    = data.getString("code");
        this.name                    = data.getString("name");
        this.ranked                  = data.getBoolean("isRanked");
        this.forGuests               = data.getBoolean("isForGuests");
        this.index                   = index;
        this.loungeList              = loungeList;
        this.app                     = app;
        this.gameType                = new PlanStatus(this.code, this.ranked, this.forGuests);
        this.gameTypeId              = AccessRules.getAccessLevel(this.gameType);
        this.tables                  = new HashMap<>();
        this.occupants               = new OccupantList();
        this.occupantsCount          = 0;
        this.closed                  = this.gameType.trialPlan;
        this.seat                    = null;
    }

    public void onIndexChanged (int newIndex) {

    }

    /**
     * The key and the table index are both read from the count before the put, so both equal count
     * + 1.
     */
    private void addTable () {
        this.tables.put(this.nextTableIndex(), this.createTable());
    }

    /**
     * Adds tables one at a time until there are number of them; a number at or below the count
     * adds nothing.
     */
    void ensureTables (int number) {
        while (this.getTableCount() < number) {
            this.addTable();
        }
    }

    Table createTable () {
        return new Table(this.nextTableIndex(), this, this.app);
    }

    /**
     * Occupants are replaced without notifying listeners, then tables are grown to the access
     * level count and updated.
     */
    public void update (Object rawData) {
        JsonObjectWrapper data = new JsonObjectWrapper(rawData);
        this.occupants.setAll(data.getArray("occupants"));
        this.updateTables(data.getArray("tables"), this.gameTypeId);
    }

    public void clearOccupants () {
        this.occupants.clearAll();
    }

    public TableSeat getSeat () {
        return this.seat;
    }

    public int getTableCount () {
        return this.tables.size();
    }

    public int getOccupantsCount () {
        return this.occupantsCount;
    }

    /**
     * Creates any missing tables up to number first, so a number past the count grows the lounge;
     * a number below 1 finds no table and returns null.
     */
    public Table getTable (int number) {
        this.ensureTables(number);
        return this.tables.get(number);
    }

    /**
     * Requires the access rules to allow the game type for the user's membership and profile
     * flags, and the lounge not to be closed.
     */
    public boolean canJoin (com.quavevan.app.main.PlayerInfo user) {
        return AccessRules.canViewContent(this.gameType, user.membership, user.profile.freeForAll, user.profile.blackOut) &&
                !this.closed;
    }

    int nextTableIndex () {
        return this.getTableCount() + 1;
    }

    /**
     * Notifies the old table, then the new one. Moving within the same table notifies it twice,
     * and setting null notifies only the old table.
     */
    public void setSeat (TableSeat seat) {
        int oldSeatIndex = -1;
        if (this.seat != null) {
            oldSeatIndex = this.seat.table;
        }
        this.seat = seat;
        if (oldSeatIndex > -1) {
            this.notifyListeners(oldSeatIndex);
        }
        if (seat != null) {
            this.notifyListeners(seat.table);
        }
    }

    public void setOccupantsCount (int occupantsCount) {
        this.occupantsCount = occupantsCount;
        this.loungeList.notifyCountChanged(this.index);
    }

    void updateTables (JsonArrayWrapper tableUpdates, int tablesRequested) {
        // Ensures the larger of tablesRequested and the access level: level 3 with 5 requested
        // gives 5 tables, and level 3 with 2 requested gives 3.
        this.ensureTables(tablesRequested <= this.gameTypeId ? this.gameTypeId : tablesRequested);
        for (int i = 0; i < tableUpdates.length; i++) {
            JsonObjectWrapper rawUpdate = tableUpdates.getObject(i);
            // getTable creates the numbered table if the update names one beyond the current
            // count.
            Table table = this.getTable(rawUpdate.getInt("number"));
            table.applyUpdate(rawUpdate);
        }
    }

    void notifyListeners (int tableNumber) {
        for (LoungeListener listener : this.listeners) {
            // Table numbers start at 1 but listeners receive zero-based indices, so table 1 is
            // reported as 0.
            listener.onSeatChanged(tableNumber - 1);
        }
    }

    void unlock () {
        this.closed = false;
    }

}
