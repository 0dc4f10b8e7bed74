/*
 * State for the main area outside any lounge. On construction it clears the occupants of the
 * lounge just left, refreshes the lounge list from the server's user info and opens the main-area
 * screen. enterLounge asks the server to enter a lounge and, on the acknowledgement, moves to the
 * lobby state with the returned user info.
 */
package com.quavevan.server.game;

import android.support.annotation.Keep;

import app.reflect.MethodInvoker;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.server.game.lounge.Lounge;

import io.socket.client.Ack;

class InMainAreaState extends GameServerState {
        private static final MethodInvoker invoker = new MethodInvoker(InMainAreaState.class);
        private final GameServer machine;

        InMainAreaState(GameServer machine, Object userInfo, Lounge lounge) {
            // No lounge, table or seat is held, so isInLounge is always false here.
            super(machine, null, null, 0, false, null, invoker);
            this.machine = machine;
            // The lounge is null when arriving straight from login.
            if (lounge != null) {
                lounge.clearOccupants();
            }
            this.machine.lounges.updateLounges(userInfo);
            this.machine.app.navigator.openMainArea();
        }

        @Override
        public void enterLounge(final Lounge lounge) {
            this.machine.connection.client.emit("ENTER_LOUNGE", lounge.data, new Ack() {
                @Override
                public void call(Object... args) {
                    // A non-null args[0] makes the lobby state update the lounge and open the
                    // lobby screen.
                    InMainAreaState.this.machine.setState(new InLobbyNotOnTableState(InMainAreaState.this.machine, lounge, args[0]));
                }
            });
        }

        @Override
        @Keep
        void onLoungeOccupantsCountUpdate(Object data) {
            // Of the states shown, only this one handles occupant counts, and it applies them to
            // the whole lounge list.
            this.machine.lounges.updateOccupantsCount(new JsonObjectWrapper(data));
        }
    }
