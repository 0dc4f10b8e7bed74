/*
 * Builds the fixed set of lounges from a JSON literal at construction and indexes them both by
 * position and by code. Lounges whose PlanStatus has trialPlan set become TournamentLounge
 * instances; the rest are plain Lounges. Server summaries then update occupant counts by code and
 * unlock the listed tourney lounges. Each count change is passed to LoungeCountListeners as the
 * lounge's position.
 */
package com.quavevan.server.game.lounge;

import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.app.main.AppState;

import app.user.access.plan.PlanStatus;

import events.ListenerSet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LoungeList extends ListenerSet<LoungeList.LoungeCountListener> {

    public interface LoungeCountListener {
        void onCountChanged (int index);
    }

    private final AppState app;

    /**
     * Lounges in literal order; the position doubles as the index given to each lounge.
     */
    private final Lounge[] lounges;

    /**
     * The same lounges keyed by code; for a repeated code only the later lounge is kept.
     */
    private final Map<String, Lounge> byCode;

    public LoungeList (AppState app) {
        this.app                      = app;
        this.byCode                   = new HashMap<>();
        // byCode is created first because parseLounges fills it.
        this.lounges                  = this.parseLounges();
    }

    private Lounge[] parseLounges () {
        Lounge[] result      = null;
        try {
            // The literal uses unquoted keys and single-quoted strings, which the org.json parser
            // accepts.
            JSONArray data   = new JSONArray("[ " +
                    "{code:'CUT1-C', name:'4-Player Cut Throat Lounge',  isRanked:true, isForGuests:false}," +
                    "{code:'PAR1-P', name:'*Members* Partners Lounge',   isRanked:true, isForGuests:false}," +
                    "{code:'HAND-PH',name:'*Open Hand* Partners Lounge', isRanked:true, isForGuests:false}," +
                    "{code:'CUT6-3',name:'*Members* 3-Player Cut Throat',isRanked:true, isForGuests:false}," +
                    "{code:'FRE1-F', name:'*Members* French Lounge',     isRanked:true, isForGuests:false}," +
                    "{code:'CRO1-X', name:'*Members* Across-the-Table',  isRanked:true, isForGuests:false}," +
                    "{code:'CUT4-C', name:'GUEST Cut Throat Lounge',     isRanked:false,isForGuests:true}," +
                    "{code:'TOUR-CT',name:'Cut Throat *Tourney* Lounge', isRanked:false, isForGuests:false}," +
                    "{code:'TOUR-PHT',name:'O.H. Partners *Tourney* Lg.',isRanked:false, isForGuests:false}," +
                    "{code:'TOUR-FT',name:'French *Tourney* Lounge',     isRanked:false, isForGuests:false}," +
                    "{code:'TOUR-3T',name:'3-Player *Tourney* Lounge',   isRanked:false, isForGuests:false}," +
                    "{code:'TOUR-XT',name:'Across *Tourney* Lounge',     isRanked:false, isForGuests:false}," +
                    "{code:'TOUR-PT',name:'Partners *Tourney* Lounge',   isRanked:false, isForGuests:false}," +
                    "{code:'TMAA-XCT',name:'TEAM Across Competition A', isRanked:false, isForGuests:false}," +
                    "{code:'TMPA-PHCT',name:'Team Partners Competition A', isRanked:false, isForGuests:false}," +
                    "{code:'TEAM-XC',name:'TEAM Across Practice Lg.', isRanked:false, isForGuests:false}," +
                    "{code:'TEAM-PHC',name:'TEAM Partners Practice', isRanked:false, isForGuests:false}" +
                    "]");
            int count = data.length();
            result = new Lounge[count];
            for (int i = 0; i < count; i++) {
                Object rawLoungeData = data.get(i);
                JsonObjectWrapper loungeData = new JsonObjectWrapper(rawLoungeData);
                Lounge lounge;
                PlanStatus planStatus = new PlanStatus(loungeData.getString("code"),
                        loungeData.getBoolean("isRanked"), loungeData.getBoolean("isForGuests"));
                // The same trialPlan flag also makes the lounge start closed.
                if (planStatus.trialPlan) {
                    lounge = new TournamentLounge(rawLoungeData, i, this, this.app);
                } else {
                    lounge = new Lounge(rawLoungeData, i, this, this.app);
                }
                result[i] = lounge;
                this.byCode.put(lounge.code, lounge);
            }
        } catch (JSONException e) {
            // A parse failure is only printed; the method then returns whatever result holds,
            // which is null if the text itself failed to parse.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * number is a zero-based position; a value out of range throws ArrayIndexOutOfBoundsException.
     */
    public Lounge getLounge (int number) {
        return this.lounges[number];
    }

    /**
     * Returns null for an unknown code.
     */
    public Lounge findLounge (String code) {
        return this.byCode.get(code);
    }

    void notifyCountChanged (int index) {
        for (LoungeCountListener listener : this.listeners) {
            listener.onCountChanged(index);
        }
    }

    public int getLoungeCount () {
        return this.lounges.length;
    }

    public void updateOccupantsCount (JsonObjectWrapper data) {
        // An unknown code is ignored; a known one sets its count and notifies count listeners with
        // its index.
        Lounge lounge = this.findLounge(data.getString("code"));
        if (lounge != null) {
            lounge.setOccupantsCount(data.getInt("occupantsCount"));
        }
    }

    public void updateLounges (Object rawData) {
        // Expects a lounges array of objects with code and occupantsCount, and a tourneys array of
        // lounge codes to unlock; unknown codes in either are skipped. Unlocking only clears the
        // closed flag and notifies no one.
        JsonObjectWrapper data = new JsonObjectWrapper(rawData);
        JsonArrayWrapper loungeUpdates = data.getArray("lounges");
        JsonArrayWrapper tourneyUpdates = data.getArray("tourneys");
        for (int i = 0; i < loungeUpdates.length; i++) {
            this.updateOccupantsCount(loungeUpdates.getObject(i));
        }
        for (int i = 0; i < tourneyUpdates.length; i++) {
            Lounge lounge = this.findLounge(tourneyUpdates.getString(i));
            if (lounge != null) {
                lounge.unlock();
            }
        }
    }

}
