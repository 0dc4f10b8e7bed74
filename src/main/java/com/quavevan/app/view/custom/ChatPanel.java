/*
 * Runs the chat panel: one global tab and any number of private tabs share a single scrolling
 * message view. While a tab is inactive, its text is kept in its own buffer. The panel listens on
 * the app's event bus. onItemAdded sends a message to a private tab for its sender, creating the
 * tab if needed. onItemRemoved appends to the global tab at index 0. Both drop senders found in a
 * block list that is fetched when the panel is built. TabManager owns the tab list and the
 * selection, and TabAdapter shows the tabs in a horizontal RecyclerView, redrawing when TabManager
 * notifies it. release must be called to remove the panel's two listener registrations.
 */
package com.quavevan.app.view.custom;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.adapter.BaseRecyclerAdapter;
import com.quavevan.app.media.SoundBank;
import com.quavevan.app.main.AppState;
import com.quavevan.app.main.EventBus;
import com.quavevan.app.main.GameHost;
import com.quavevan.app.main.PlayerSource;
import com.quavevan.app.model.ChatMessage;
import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import app.socket.ResultCallback;
import app.user.access.AccessRules;
import app.util.LogUtil;
import events.ListenerSet;
import common.TextWatcherAdapter;
import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPanel implements EventBus.ItemListener {

    final AppState app;
    private final BlockList blockList;
    private final SpanHelper.ScrollingTextView messagesView;
    private final SoundBank sounds;
    final EditText inputText;
    private final ViewWrapper privateWindow;
    private final TabManager tabManager;
    /**
     * Not final because it is assigned in setupTabs; release depends on that call having run in
     * the constructor.
     */
    private TabAdapter tabAdapter;

    public ChatPanel(String name, ViewGroup view, GameHost host) {
        this.app = host.getAppState();
        View container = view.findViewById(R.id.chatMessagesContainer);
        // Must be set before tabManager is built, because TabManager's constructor selects the
        // global tab and activate writes that tab's buffer into this view.
        this.messagesView = new SpanHelper.ScrollingTextView(container, view.findViewById(R.id.chatMessagesText));

        inputText = (EditText)view.findViewById(R.id.chatMessageInputText);
        privateWindow = new ViewWrapper(view.findViewById(R.id.startPrivateConversationWin));
        ViewWrapper closer = new ViewWrapper((Button)view.findViewById(R.id.closeTabBtn));
        tabManager = new TabManager(name, closer);

        // Requests the blocked users at once; until the reply arrives, isBlockedUser returns
        // false, so early messages are not filtered.
        this.blockList = new BlockList();
        this.sounds = SoundBank.getInstance(host.asAppCompat());

        bindViews(view);
        // Runs after tabManager exists, because the TabAdapter constructor registers itself with
        // tabManager.
        setupTabs(view);
    }

    /**
     * Builds one display line, e.g. a VIP "bob" saying "hi" becomes "BOB says: hi\n" with "BOB"
     * coloured green. Your own message becomes "You say: hi\n" in red, and admins or moderators
     * are shown in blue and bold.
     */
    final SpannableString formatMessage(ChatMessage message) {
        boolean isMine = app.getPlayer().isSameId(message.sender.id);
        boolean vip = message.sender.vip;
        String sender = message.sender.name;
        // Checked on the real sender name, before it is replaced by "You" or upper-cased.
        boolean admin = AccessRules.isAdminOrModerator(sender);
        sender = isMine ? "You" : vip ? sender.toUpperCase() : sender;

        SpannableString str = new SpannableString(sender + " say" + (isMine ? "" : "s") + ": " + message.message + "\n");

        // Colour and bold cover only the displayed name: characters 0 to sender.length(), e.g.
        // 0..3 for "BOB" or "You".
        SpanHelper.applyColor(isMine ? Color.RED : admin ? Color.BLUE :
                        app.getResources().getColor(R.color.green), str, 0, sender.length()
        );

        if (admin && !isMine) {
            SpanHelper.applyBold(str, 0, sender.length());
        }

        return str;
    }

    /**
     * Reads the sender from the raw event's "from" object; a message is blocked if its id or its
     * name is on the list.
     */
    private boolean isBlocked(Object o) {
        JsonObjectWrapper from = new JsonObjectWrapper(o).getObject("from");
        int id = from.getInt("id");
        String name = from.getString("name");

        return blockList.isBlockedUser(id, name);
    }

    private class BlockList {
        /**
         * Stays null until the fetch succeeds; on error, or when there is no player, it stays null
         * and nothing is blocked.
         */
        private JsonArrayWrapper blockedUsers = null;

        private void loadBlockList() {
            if (app.getPlayer() == null) {
                return;
            }

            app.getSession().getBlockedUsers(app.getPlayer().getId()
                    , new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    blockedUsers = new JsonArrayWrapper(o);
                }

                @Override
                public void onError(JsonObjectWrapper jsonObject) {

                }
            });
        }

        /**
         * An entry matches on either field alone, so a blocked name also blocks a new id using it,
         * and the reverse.
         */
        private boolean isBlockedUser(int id, String name) {
            if (blockedUsers == null) {
                return false;
            }

            for (JsonObjectWrapper user : blockedUsers.objects) {
                int blockedId = user.getInt("user_id");
                String blockedName = user.getString("user_name");
                if (id == blockedId || name.equals(blockedName)) {
                    return true;
                }
            }

            return false;
        }

        private BlockList() {
            loadBlockList();
        }
    }

    /**
     * Short queries are ignored: "abc" sends nothing, while "abcd" sends a search to the server.
     */
    private void searchUser(String str) {
        if (str.length() < 4) {
            return;
        }

        app.getGameManager().getMessageSender().searchForUser(str,
                new ResultCallback() {
                    @Override
                    public void onSuccess(final Object o) {
                        LogUtil.debug("SearchForUser RESULT: " + o);

                        // The result is handled on the UI thread, because openPrivateConversation
                        // hides views and changes tabs.
                        app.getNavigator().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openPrivateConversation(o);
                            }
                        });
                    }

                    @Override
                    public void onError(JsonObjectWrapper jsonObject) {
                        LogUtil.debug("SearchForUser ERROR: " + jsonObject.json);
                    }
                }
        );
    }

    private void sendMessage() {
        String str = inputText.getText().toString();
        // Newlines are stripped, and empty text sends nothing (an Enter alone is dropped from the
        // input, or the next letter typed would be sent). Clearing the input is left to the tab's
        // sendText.
        str = str.replaceAll("\n", "");

        if (str.length() == 0) {
            inputText.setText(str);
            return;
        }

        // The selected tab decides where the text goes: the global tab sends to the game state,
        // and a private tab sends a private message to its user.
        ChatTab tab = tabManager.getSelectedTab();

        tab.sendText(str);
    }

    private void bindViews(ViewGroup view) {
        app.getEvents().listeners.itemListeners.addListener(this);

        // Text changes in the input take the same sendMessage path as the send button.
        inputText.addTextChangedListener(new TextWatcherAdapter(inputText, new TextWatcherAdapter.Listener() {
            @Override
            public void onChanged() {
                sendMessage();
            }
        }));

        Button sendChatBtn = (Button)view.findViewById(R.id.chatSendButton);
        sendChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // One listener serves both the open and the close button, and toggle flips the search
        // window's visibility.
        View.OnClickListener sendPrivBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privateWindow.toggle();
            }
        };

        Button sendPrivMsgBtn = (Button)view.findViewById(R.id.sendPrivateMessageBtn);
        sendPrivMsgBtn.setOnClickListener(sendPrivBtnClick);

        Button closePrivBtn = (Button)view.findViewById(R.id.closeStartPrivateConversationBtn);
        closePrivBtn.setOnClickListener(sendPrivBtnClick);

        final EditText startConversationWithText = (EditText)view.findViewById(R.id.startConversationWithText);
        startConversationWithText.addTextChangedListener(new TextWatcherAdapter(startConversationWithText, new TextWatcherAdapter.Listener() {
            @Override
            public void onChanged() {
                // Each change strips newlines, starts a search (which needs at least 4
                // characters), then writes the stripped text back into the box.
                String str = startConversationWithText.getText().toString();
                str = str.replaceAll("\n", "");

                searchUser(str);

                startConversationWithText.setText(str);
            }
        }));

        Button startPrivConvBtn = (Button)view.findViewById(R.id.startPrivateConversationBtn);
        startPrivConvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchUser(startConversationWithText.getText().toString());
            }
        });
    }

    private void setupTabs(ViewGroup view) {
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.chatTabsList);

        tabAdapter = new TabAdapter();
        recyclerView.setAdapter(tabAdapter);

        // Tabs are laid out in a single horizontal row, in list order, without reversing.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind, so a click selects whatever position the holder was last bound to.
         */
        private int tabIndex;
        private final Button button;

        public TabViewHolder(View itemView) {
            super(itemView);

            button = (Button)itemView;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabManager.selectTab(tabIndex);
                }
            });
        }

        private void bind(int i, ChatTab window) {
            tabIndex = i;
            button.setText(window.title);

            LogUtil.debug("window.isSelected: " + window.active);
            // Unread takes priority over active: a tab with unread messages is red even if active,
            // the active one is light, and others are grey. Text is white only when unread.
            button.setBackgroundResource(window.unread ? R.drawable.btn_red_bg : window.active ? R.drawable.btn_light_bg : R.drawable.btn_grey_bg);
            button.setTextColor(window.unread ? Color.WHITE : app.getResources().getColor(R.color.darkGreyText));
        }
    }

    /**
     * Keeps the tabs in display order, with the global tab always at index 0. selectedIndex is -1
     * only before the first selection and briefly while a tab is closing. Listeners hear about
     * list changes and about activation changes.
     */
    private class TabManager extends ListenerSet<TabListener> {

        private final List<ChatTab> tabs;

        private int selectedIndex;

        private final ViewWrapper closeButton;

        private void addTab(ChatTab window, boolean select) {
            // The new tab's index is the list size before adding, which matches the index its
            // constructor was given.
            int index = tabs.size();
            tabs.add(window);

            // The listeners are told first, so the adapter's item count includes the new tab
            // before it is selected.
            for (TabListener tabListener : listeners) {
                tabListener.onTabsChanged();
            }

            if (select) {
                selectTab(index);
            }
        }

        private ChatTab addPrivateTab(JsonObjectWrapper o, boolean select) {
            PrivateTab tab = new PrivateTab(tabs.size(), o, this);

            addTab(tab, select);

            return tab;
        }

        private void addGlobalTab(String name) {
            addTab(new GlobalTab(tabs.size(), name, this), true);
        }

        private void closeTab() {
            // The global tab at index 0 can never be closed; the close button is also hidden while
            // it is selected.
            if (selectedIndex == 0) {
                return;
            }

            tabs.remove(selectedIndex);

            for (TabListener tabListener : listeners) {
                tabListener.onTabsChanged();
            }

            // Tabs after the removed one shift down by one. E.g. with [global, A, B, C] and B
            // selected, removing B moves C from index 3 to 2, and then A at index 1 is selected.
            for (int i = selectedIndex; i < tabs.size() ; i++) {
                getTab(i).setIndex(i);
            }

            // The closed tab is gone, so no remaining tab must be deactivated on switching
            int previousIndex = selectedIndex - 1;
            selectedIndex = -1;
            selectTab(previousIndex);
        }

        private ChatTab getTab(int index) {
            return tabs.get(index);
        }

        /**
         * Only closable tabs are checked, so the global tab never matches and the result is a
         * private tab or null.
         */
        private ChatTab findTab(JsonObjectWrapper user) {
            for (ChatTab tab : tabs) {
                if (tab.closable && tab.matchesUser(user)) {
                    return tab;
                }
            }
            return null;
        }

        /**
         * A tab created here is not selected, so an incoming message from a new sender shows as
         * unread instead of switching the view.
         */
        private ChatTab getOrCreatePrivateTab(Object obj) {
            JsonObjectWrapper from = new JsonObjectWrapper(obj).getObject("from");

            ChatTab privateTab = findTab(from);

            if (privateTab == null) {
                privateTab = addPrivateTab(from, false);
            }

            return privateTab;
        }

        private ChatTab getSelectedTab() {
            return getTab(selectedIndex);
        }

        private int getTabCount() {
            return tabs.size();
        }

        /**
         * Re-selecting the current tab does nothing. Otherwise the old tab saves the view's text
         * into its buffer before the new tab's buffer replaces that text, so the order of
         * deactivate and activate matters.
         */
        private void selectTab(int index) {
            if (index == selectedIndex) {
                return;
            }

            // The range check skips deactivation when nothing is selected (-1) or when the old
            // index is past the end.
            if (selectedIndex > -1 && selectedIndex < tabs.size()) {
                getTab(selectedIndex).deactivate();
            }

            selectedIndex = index;
            getTab(selectedIndex).activate();

            if (selectedIndex == 0) {
                closeButton.hide();
            } else {
                closeButton.show();
            }
        }

        private void notifyTabListeners(int index) {
            for (TabListener listener : listeners) {
                listener.onTabSelected(index);
            }
        }

        /**
         * The list and selectedIndex must be set before addGlobalTab, which adds the global tab
         * and selects it at index 0.
         */
        private TabManager(String defaultName, ViewWrapper closer) {
            this.closeButton = closer;
            closeButton.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTab();
                }
            });
            this.tabs = new ArrayList<>();
            this.selectedIndex = -1;

            addGlobalTab(defaultName);
        }
    }

    /**
     * While a tab is active, its text lives in messagesView and its buffer is stale. The buffer is
     * only brought up to date when the tab is deactivated, and only read when it is activated
     * again.
     */
    abstract class ChatTab {
        private final String title;
        private final boolean closable;
        private final TabManager manager;

        private int index;

        private SpannableStringBuilder buffer;
        private boolean active;
        private boolean unread;

        private void setIndex(int index) {
            this.index = index;
        }

        private void deactivate() {
            this.active = false;
            // Copies the view's current text, so messages appended while this tab was active are
            // kept for when it is shown again.
            buffer = new SpannableStringBuilder(messagesView.getText());
            manager.notifyTabListeners(index);
        }

        private void activate() {
            this.active = true;
            this.unread = false;
            // Replaces the whole view text with this tab's buffer and clears the unread flag,
            // which the tab button reads.
            messagesView.setText(this.buffer);
            manager.notifyTabListeners(index);
        }

        public void appendMessage(SpannableString string) {
            if (active) {
                messagesView.append(string);
            } else {
                buffer.append(string);
                unread = true;
                manager.notifyTabListeners(index);
            }
        }

        private ChatTab(int index, String title, boolean closable, TabManager manager) {
            this.title = title;
            this.closable = closable;
            this.manager = manager;
            this.index = index;
            this.buffer = new SpannableStringBuilder();
            this.active = false;
            this.unread = false;
        }

        abstract boolean matchesUser(JsonObjectWrapper user);
        abstract void sendText(String str);
    }

    class PrivateTab extends ChatTab {
        JsonObjectWrapper user;

        @Override
        boolean matchesUser(JsonObjectWrapper user) {
            // Matches on the same id or the same name, either one alone.
            return user.getInt("id") == this.user.getInt("id") || user.getString("name").equals(this.user.getString("name"));
        }

        @Override
        void sendText(String str) {
            // The text is sent only when the local player is VIP or the recipient's name is an
            // admin or moderator. Otherwise nothing happens and the input keeps its text.
            if (!app.getPlayer().isVip() && !AccessRules.isAdminOrModerator(user.getString("name"))) {
                return;
            }

            final JSONObject object = new JSONObject();

            try {
                object.put("from", app.getPlayer().toJsonSummary());
                object.put("message", str);
                object.put("to", user.json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            app.getGameManager().getMessageSender().sendPrivateMessage(object, new Ack() {
                @Override
                public void call(Object... os) {
                    LogUtil.debug("sendPrivateMessage RESULT: " + os[0]);

                    Object o = os[0];

                    // A null acknowledgement shows nothing and leaves the input unchanged.
                    if (o == null) {
                        return;
                    }

                    // The stored recipient is replaced by the server's reply, so later matchesUser
                    // and sendText calls use the id and name from that reply.
                    user = new JsonObjectWrapper(o);

                    app.getNavigator().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Your own line is shown only after the server acknowledges it, built
                            // from the same from/message/to object that was sent.
                            appendMessage(formatMessage(new ChatMessage(object)));
                            inputText.setText("");
                        }
                    });
                }
            });
        }

        private PrivateTab(int index, JsonObjectWrapper user, TabManager manager) {
            super(index, user.getString("name"), true, manager);

            this.user = user;
        }
    }

    private class GlobalTab extends ChatTab {
        @Override
        boolean matchesUser(JsonObjectWrapper user) {
            return false;
        }

        @Override
        void sendText(String str) {
            // Sent through the game state's chat message. The input is cleared at once and nothing
            // is appended here; the text is expected to come back through onItemRemoved.
            app.getGameManager().getState().sendChatMessage(ChatMessage.toJson(app.getPlayer(), str));
            inputText.setText("");
        }

        private GlobalTab(int index, String title, TabManager manager) {
            super(index, title, false, manager);
        }
    }

    /**
     * Registers itself with tabManager in its constructor, and each position maps directly to the
     * tab at that index.
     */
    private class TabAdapter extends BaseRecyclerAdapter<TabViewHolder> implements TabListener {

        @Override
        public void onTabSelected(int tabIndex) {
            // Index -1 is skipped, because it names no row.
            if (tabIndex > -1) {
                postNotifyItemChanged(tabIndex);
            }
        }

        private void unregisterListener() {
            tabManager.removeListener(this);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            holder.bind(position, tabManager.getTab(position));
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View inflated = inflater.inflate(R.layout.chat_tab_list_item, parent, false);

            return new TabViewHolder(inflated);
        }

        @Override
        public void onTabsChanged() {
            postNotifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tabManager.getTabCount();
        }

        private TabAdapter() {
            tabManager.addListener(this);
        }
    }

    private interface TabListener {
        void onTabSelected(int index);
        void onTabsChanged();
    }

    @Override
    public void onItemAdded(Object o) {
        // Messages on this path are treated as private: the sender's tab is found or created
        // unselected, and the chat sound plays for every message that is not blocked.
        if (isBlocked(o)) {
            LogUtil.debug("Message is BLOCKED: " + o);
            return;
        }

        ChatTab chatTab = tabManager.getOrCreatePrivateTab(o);
        chatTab.appendMessage(formatMessage(new ChatMessage(o)));

        sounds.chatSound.play();
    }

    @Override
    public void onItemRemoved(Object o) {
        if (isBlocked(o)) {
            LogUtil.debug("Message is BLOCKED: " + o);
            return;
        }

        // Messages on this path go to the global tab; the sound plays only when someone other than
        // the local player sent it.
        ChatMessage msg = new ChatMessage(o);
        PlayerSource me = app.getPlayer();
        if (!me.isSameId(msg.sender.id)) {
            sounds.chatSound.play();
        }

        ChatTab globalTab = tabManager.getTab(0);

        globalTab.appendMessage(formatMessage(msg));
    }

    /**
     * Runs on the UI thread after a search succeeds: it hides the keyboard and the search window
     * before changing tabs.
     */
    private void openPrivateConversation(Object o) {
        app.getNavigator().getActivity().hideKeyboard();
        privateWindow.hide();
        JsonObjectWrapper w = new JsonObjectWrapper(o);
        // The result's "user" object selects that user's private tab, opened if there is none.
        JsonObjectWrapper user = w.getObject("user");
        // Selects the user's existing private tab or opens a new selected one, so one user never
        // gets two tabs from a search.
        ChatTab tab = tabManager.findTab(user);
        if (tab == null) {
            tabManager.addPrivateTab(user, true);
        } else {
            tabManager.selectTab(tab.index);
        }
    }

    /**
     * Removes both listener registrations, the event-bus one and the adapter's on tabManager, so
     * the panel stops receiving messages and tab changes.
     */
    public void release() {
        app.getEvents().listeners.itemListeners.removeListener(this);
        tabAdapter.unregisterListener();
    }
}
