/*
 * Initial state before the server knows the user. When the server sends a client id, the local
 * player's profile goes out as USER_INFO, and the reply chooses the next state. A first argument
 * means rejoining a seated game as a player; a second means a plain entry to the main area.
 */
package com.quavevan.server.game;

import android.support.annotation.Keep;

import app.reflect.MethodInvoker;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.server.game.lounge.Lounge;

import io.socket.client.Ack;

import app.util.LogUtil;

class WaitForLoginState extends GameServerState {
    private static final MethodInvoker invoker = new MethodInvoker(WaitForLoginState.class);
    private final GameServer machine;

    WaitForLoginState(GameServer machine) {
        super(machine, null, null, 0, false, null, invoker);
        this.machine = machine;
    }

    private void enterMainArea(Object _userInfo) {
        this.machine.setState(new InMainAreaState(this.machine, _userInfo, null));
    }

    private void joinTableFromLogin(Object _userInfo) {
        JsonObjectWrapper userinfo = new JsonObjectWrapper(_userInfo);
        Lounge lounge = this.machine.lounges.findLounge(userinfo.getString("lounge"));
        // The reply must carry "lounge", "table" and "seat". The whole reply is also passed as the
        // player state's payload, so its "data" and "tourneyRound" are applied on entry.
        this.machine.setState(new OnTableAsPlayerState(this.machine, lounge, lounge.getTable(userinfo.getInt("table")), userinfo.getInt("seat"), _userInfo));
    }

    @Keep
    public void onClientId(int clientID) {
        LogUtil.debug("WaitForLoginState - Client ID Received: " + clientID);

        machine.connection.client.emit("ClientMessage","USER_INFO", machine.app.getPlayer().toJson(), new Ack() {
            @Override
            public void call(Object... args) {
                LogUtil.debug("Send User Info Response Received, ARGS: " + args.length);

                // The reply must have at least two arguments or args[1] throws. Both checks run,
                // so when both are non-null the later setState call is for the main area.
                if (args[0] != null) joinTableFromLogin(args[0]);
                if (args[1] != null) enterMainArea(args[1]);
            }
        });
    }
}
